/*
 * Holds one discovered service instance as fixed values, built directly or through the nested
 * builder, which collects the same six values and hands them to the constructor in build. The
 * metadata map is copied into an unmodifiable map at construction, so later changes to the
 * caller's map, including the builder's own, do not reach the instance. Equality and hashing cover
 * all six fields.
 */
package com.syvevan.services.common.discovery;

import java.net.URI;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

/**
 * A plain {@link ServiceInstance} holding the values it was built with.
 */
public class SimpleServiceInstance implements ServiceInstance {

				private final String serviceId;
				private final String host;
				private final int port;
				private final boolean secure;
				private final URI uri;
				private final Map<String, String> metadata;

				public SimpleServiceInstance(String serviceId, String host, int port, boolean secure, URI uri,
																													Map<String, String> metadata) {
								this.serviceId = serviceId;
								this.host = host;
								this.port = port;
								this.secure = secure;
								this.uri = uri;
								// The copy needs a non-null map: new HashMap on null throws
								// NullPointerException, so passing null metadata, directly or
								// through the builder, fails here.
								this.metadata = Collections.unmodifiableMap(new HashMap<>(metadata));
				}

				@Override
				public String getServiceId() {
								return serviceId;
				}

				@Override
				public String getHost() {
								return host;
				}

				@Override
				public int getPort() {
								return port;
				}

				@Override
				public boolean isSecure() {
								return secure;
				}

				@Override
				public URI getUri() {
								return uri;
				}

				@Override
				public Map<String, String> getMetadata() {
								return metadata;
				}

				@Override
				public String getScheme() {
								return uri != null ? uri.getScheme() : null;
				}

				@Override
				public String toString() {
								return "SimpleServiceInstance{" +
																"serviceId='" + serviceId + '\'' +
																", host='" + host + '\'' +
																", port=" + port +
																", secure=" + secure +
																", uri=" + uri +
																", metadata=" + metadata +
																'}';
				}

				@Override
				public boolean equals(Object o) {
								if (this == o) return true;
								// This uses getClass rather than instanceof, so a subclass
								// instance never equals a SimpleServiceInstance.
								if (o == null || getClass() != o.getClass()) return false;
								SimpleServiceInstance that = (SimpleServiceInstance) o;
								return port == that.port &&
																secure == that.secure &&
																Objects.equals(serviceId, that.serviceId) &&
																Objects.equals(host, that.host) &&
																Objects.equals(uri, that.uri) &&
																Objects.equals(metadata, that.metadata);
				}

				@Override
				public int hashCode() {
								return Objects.hash(serviceId, host, port, secure, uri, metadata);
				}

				/**
				 * Fields left unset build as null, 0 or false; metadata starts as an empty map, so
				 * build works without a metadata call.
				 */
				public static class AsgServiceInstanceBuilder {

								private String serviceId;
								private String host;
								private int port;
								private boolean secure;
								private URI uri;
								private Map<String, String> metadata = new HashMap<>();

								public AsgServiceInstanceBuilder serviceId(String serviceId) {
												this.serviceId = serviceId;
												return this;
								}

								public AsgServiceInstanceBuilder host(String host) {
												this.host = host;
												return this;
								}

								public AsgServiceInstanceBuilder port(int port) {
												this.port = port;
												return this;
								}

								public AsgServiceInstanceBuilder uri(URI uri) {
												this.uri = uri;
												return this;
								}

								public AsgServiceInstanceBuilder secured() {
												// Shorthand for secured(true); secure stays false
												// unless one of the two is called.
												return secured(true);
								}

								public AsgServiceInstanceBuilder secured(boolean secure) {
												this.secure = secure;
												return this;
								}

								public AsgServiceInstanceBuilder metadata(Map<String, String> metadata) {
												// The map is kept by reference until build copies
												// it, so changes made to it before build show up in
												// the instance.
												this.metadata = metadata;
												return this;
								}

								public SimpleServiceInstance build() {
												return new SimpleServiceInstance(serviceId, host, port, secure, uri, metadata);
								}
				}
}
