/*
 * Static factories for discovery clients: a fixed-list client from an array or list of instances,
 * and a wrapper that scopes another client to one release.
 */
package com.syvevan.services.common.discovery;

import java.util.List;

public class DiscoveryClients {
	private DiscoveryClients() {
	}

	public static DiscoveryClient simple(ServiceInstance... instances) {
		return new SimpleDiscoveryClient(instances);
	}

	public static DiscoveryClient simple(List<ServiceInstance> instances) {
		return new SimpleDiscoveryClient(instances);
	}

	public static DiscoveryClient releaseAware(String release, DiscoveryClient target) {
		return new ReleaseAwareDiscoveryClient(release, target);
	}
}
