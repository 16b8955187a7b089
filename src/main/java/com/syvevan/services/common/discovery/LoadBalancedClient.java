package com.syvevan.services.common.discovery;

import java.util.List;

/**
 * Load-balancing view over service discovery. getInstances and getServices only pass lookups
 * through, while nextInstance, nextURL and next each pick one instance per call, so repeated calls
 * can return different instances. A is the type of target object next builds for the chosen
 * instance; nextTarget returns that same object under an unchecked type.
 */
public interface LoadBalancedClient<A> {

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
				 * Chooses and returns {@link ServiceInstance} for the given service
				 * @param serviceId service ID to resolve {@link ServiceInstance}
				 * @return resolved {@link ServiceInstance}
				 * @throws com.syvevan.services.common.discovery.DiscoveryException if none service instance is found
				 */
				ServiceInstance nextInstance(String serviceId);

				/**
				 * Chooses and returns URL address for the given service which can be resolved as {@link java.net.URI}
				 * object or called using {@link java.net.URL#openConnection()}
				 * @param serviceId service ID to resolve {@link ServiceInstance}
				 * @return resolved URL address
				 * @throws com.syvevan.services.common.discovery.DiscoveryException if none service instance is found
				 */
				String nextURL(String serviceId);

				/**
				 * Chooses and returns {@link ServiceInstance} for the given service and builds a target object which
				 * uses the chosen instance to make calls.
				 * @param serviceId service ID to resolve {@link ServiceInstance} and build target object
				 * @return an object that uses client side load balancing and resolved {@link ServiceInstance}
				 * @throws com.syvevan.services.common.discovery.DiscoveryException if none service instance is found
				 */
				A next(String serviceId);


				/**
				 * Same as {@link #next} but with arbitrary return type. Logically identical to {@link #next}.
				 */
				@Deprecated
				<UNDEFINED> UNDEFINED nextTarget(String serviceId);
}
