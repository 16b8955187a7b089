/*
 * Static factory for a round-robin load-balanced client that builds each target by applying
 * clientBuilder to a chosen instance URL.
 */
package com.syvevan.services.common.discovery;

import java.util.function.Function;

public class LoadBalancedClients {

				private LoadBalancedClients() {
				}

				public static <B> LoadBalancedClient<B> roundRobin(DiscoveryClient discoveryClient, Function<String, B> clientBuilder) {
								return new RoundRobinLoadBalancedClient<>(discoveryClient, clientBuilder);
				}
}
