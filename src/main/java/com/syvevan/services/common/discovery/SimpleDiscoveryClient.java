/*
 * Answers discovery queries from a fixed list of instances given at construction. Instance lookup
 * filters that list by service ID, and the service list is the distinct IDs in first-seen order.
 */
package com.syvevan.services.common.discovery;

import com.syvevan.services.common.predef.Predef;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

/**
 * Simple implementation of {@link DiscoveryClient} which uses a pre-defined list of instances
 */
public class SimpleDiscoveryClient implements DiscoveryClient {

				private final List<ServiceInstance> instances;

				public SimpleDiscoveryClient(List<ServiceInstance> instances) {
								this.instances = Predef.requireNonNull(instances, "'instances' is required");
				}

				/**
				 * Arrays.asList is backed by the varargs array without copying it, so later writes
				 * to that array show through here.
				 */
				public SimpleDiscoveryClient(ServiceInstance... instances) {
								this(Arrays.asList(instances));
				}

				@Override
				public String description() {
								return "Simple discovery client";
				}

				@Override
				public List<ServiceInstance> getInstances(String serviceId) {
								Predef.requireNonEmpty(serviceId, "'serviceId' is required");
								// Matching ignores case, so "Svc1" finds instances registered as
								// "svc1"; no match gives an empty list, not an exception.
								return instances.stream()
												.filter(instance -> serviceId.equalsIgnoreCase(instance.getServiceId()))
												.collect(Collectors.toList());
				}

				@Override
				public List<String> getServices() {
								return instances.stream()
												.map(ServiceInstance::getServiceId)
												.distinct()
												.collect(Collectors.toList());
				}

				@Override
				public String toString() {
								return "SimpleDiscoveryClient{" +
												"instances=" + instances +
												'}';
				}
}
