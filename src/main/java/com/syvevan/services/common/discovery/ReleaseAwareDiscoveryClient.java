package com.syvevan.services.common.discovery;

import java.util.List;
import java.util.stream.Collectors;

/**
 * Simple implementation of {@link DiscoveryClient} which simply treats different releases of targets as separate services
 */
public class ReleaseAwareDiscoveryClient implements DiscoveryClient {

	private final String release;
	private final DiscoveryClient target;

	public ReleaseAwareDiscoveryClient(String release, DiscoveryClient target) {
		this.release = release;
		this.target = target;
	}

	@Override
	public String description() {
		return target.description();
	}

	@Override
	public List<ServiceInstance> getInstances(String serviceId) {
		// Queries the prefixed id, e.g. release 'r1' and 'svc1' look up 'r1-svc1'. Results are
		// wrapped so their ids come back without the prefix.
		return target.getInstances(release + "-" + serviceId).stream()
						.map(i -> new ReleaseAwareServiceInstance(release, i))
						.collect(Collectors.toList());
	}

	/**
	 * Will filter all services that belong to this release, and will remove the release prefix from registered service names.
	 *
	 * Schematically:
	 * target.getServices() == ['r1-svc1', 'r1-svc2', 'r1-svc3', 'r2-svc1']
	 * releaseAwareClient.getServices() == ['svc1', 'svc2', 'svc3']
	 * 
	 * @return the list of service names, belonging to this release
	 */
	@Override
	public List<String> getServices() {
		// Names lacking this release's prefix are dropped, so other releases' services never
		// appear here.
		return target.getServices().stream()
						.filter(s -> s.startsWith(release + "-"))
						.map(s -> s.replaceFirst(release + "-", ""))
						.collect(Collectors.toList());
		
	}
}
