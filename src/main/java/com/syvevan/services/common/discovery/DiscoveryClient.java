package com.syvevan.services.common.discovery;

import java.util.List;

/**
 * Source of registered service instances; ReleaseAwareDiscoveryClient wraps one to scope lookups
 * to a single release.
 */
public interface DiscoveryClient {

				/**
				 * Return all instances for the given service.
				 * <p>
				 * @param serviceId the service ID to get service instances for
				 * @return the list of service instances, or empty list if none found
				 */
				List<ServiceInstance> getInstances(String serviceId);

				/**
				 * @return all known service IDs, can return an empty list
				 */
				List<String> getServices();

				/**
				 * @return the description of the implementation
				 */
				String description();
}
