/*
 * Wraps a service instance and reports its service ID with the release prefix removed, while host,
 * port, security flag, URI and metadata pass straight through to the wrapped instance. Equality,
 * hashing and toString all use these reported values, so two wrappers are equal when their visible
 * fields match.
 */
package com.syvevan.services.common.discovery;

import com.syvevan.services.common.predef.Predef;

import java.net.URI;
import java.util.Map;
import java.util.Objects;

/**
 * {@link ServiceInstance} wrapper which removes the release prefix from the service ID
 */
public class ReleaseAwareServiceInstance implements ServiceInstance {

	private final String release;
	private final ServiceInstance target;

	public ReleaseAwareServiceInstance(final String release, final ServiceInstance target) {
		this.release = Predef.requireNonNull(release, "'release' is required");
		this.target = Predef.requireNonNull(target, "'target' is required");
	}

	@Override
	public String getServiceId() {
		// replaceFirst treats release + "-" as a regex and removes its first match wherever it
		// occurs, so release "r1" turns "r1-svc1" into "svc1", and an ID with no match is returned
		// unchanged.
		return target.getServiceId().replaceFirst(release + "-", "");
	}

	@Override
	public String getHost() {
		return target.getHost();
	}

	@Override
	public int getPort() {
		return target.getPort();
	}

	@Override
	public boolean isSecure() {
		return target.isSecure();
	}

	@Override
	public URI getUri() {
		return target.getUri();
	}

	@Override
	public Map<String, String> getMetadata() {
		return target.getMetadata();
	}

	@Override
	public String toString() {
		return "ReleaseAwareServiceInstance{" +
						"serviceId='" + getServiceId() + '\'' +
						", host='" + getHost() + '\'' +
						", port=" + getPort() +
						", secure=" + isSecure() +
						", metadata=" + getMetadata() +
						'}';
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		// The exact class check makes this return false for an object of any other class,
		// including the wrapped instance itself.
		if (o == null || getClass() != o.getClass()) return false;
		ReleaseAwareServiceInstance that = (ReleaseAwareServiceInstance) o;
		return getPort() == that.getPort() &&
						isSecure() == that.isSecure() &&
						Objects.equals(getServiceId(), that.getServiceId()) &&
						Objects.equals(getHost(), that.getHost()) &&
						Objects.equals(getMetadata(), that.getMetadata());
	}

	@Override
	public int hashCode() {
		return Objects.hash(getServiceId(), getHost(), getPort(), isSecure(), getMetadata());
	}
}
