package com.syvevan.services.common.discovery;

import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Function;

/**
 * An implementation of {@link LoadBalancedClient} which iterates over {@link DiscoveryClient#getInstances(String)} list
 * in round robin style, taking into account the amount of instances returned on each call (and also handling this
 * correctly when amount of instances changes over time). Round robin state among nodes is not shared (stored in-memory).
 */
public class RoundRobinLoadBalancedClient<A> implements LoadBalancedClient<A> {

				/**
				 * One counter per service id, holding the last index handed out. It starts at -1
				 * so the first pick is index 0.
				 */
				private final ConcurrentMap<String, AtomicInteger> counters = new ConcurrentHashMap<>();
				private final DiscoveryClient discoveryClient;
				private final Function<String, A> clientBuilder;

				public RoundRobinLoadBalancedClient(DiscoveryClient discoveryClient, Function<String, A> clientBuilder) {
								this.discoveryClient = discoveryClient;
								this.clientBuilder = clientBuilder;
				}

				@Override
				public List<ServiceInstance> getInstances(String serviceId) {
								return discoveryClient.getInstances(serviceId);
				}

				@Override
				public List<String> getServices() {
								return discoveryClient.getServices();
				}

				@Override
				public ServiceInstance nextInstance(String serviceId) {
								final List<ServiceInstance> instances = discoveryClient.getInstances(serviceId);
								// An empty list is rejected before the counter is touched, so the
								// update below never sees size 0.
								if (instances.isEmpty()) {
												throw new DiscoveryException("No service instances found for a service: " + serviceId);
								}
								// The update is atomic, so concurrent callers each advance the
								// counter one step. It moves forward by one and wraps to 0 when
								// the next index would not fit the current size. For example, size
								// 3 yields 0,1,2,0. If the list shrinks to 2 while the counter is
								// 3, the next pick is 0.
								final int next = counters.computeIfAbsent(serviceId, k -> new AtomicInteger(-1))
												.accumulateAndGet(instances.size(), (prev, size) -> {
																if (size > prev + 1) {
																				return prev + 1;
																}
																return 0;
												});
								return instances.get(next);
				}

				@Override
				public String nextURL(String serviceId) {
								return nextInstance(serviceId).getUri().toString();
				}

				@Override
				public A next(String serviceId) {
								return clientBuilder.apply(nextURL(serviceId));
				}

				@Override
				public <T> T nextTarget(String serviceId) {
								return (T) clientBuilder.apply(nextURL(serviceId));
				}

				@Override
				public String toString() {
								return "RoundRobinLoadBalancedClient{" +
												"counters=" + counters +
												", discoveryClient=" + discoveryClient +
												'}';
				}
}
