package com.syvevan.services.common.discovery;

import java.net.URI;
import java.util.Map;

public interface ServiceInstance {

				/**
				 * @return The service ID as registered in Service Discovery Service.
				 */
				String getServiceId();

				/**
				 * @return The hostname of the registered service instance.
				 */
				String getHost();

				/**
				 * @return The port of the registered service instance.
				 */
				int getPort();

				/**
				 * @return Whether the port of the registered service instance uses HTTPS.
				 */
				boolean isSecure();

				/**
				 * @return The service URI address.
				 */
				URI getUri();

				/**
				 * @return The key / value pair metadata associated with the service instance.
				 */
				Map<String, String> getMetadata();

				/**
				 * @return The scheme of the service instance.
				 * <p>
				 * Customarily HTTP or HTTPS schemes are used.
				 */
				default String getScheme() {
								return null;
				}

				static SimpleServiceInstance.AsgServiceInstanceBuilder builder() {
								return new SimpleServiceInstance.AsgServiceInstanceBuilder();
				}

				static ServiceInstance of(String id, String url) {
								final URI uri = URI.create(url);
								// URI.getScheme is null for a url without a scheme, so the switch
								// throws NullPointerException rather than
								// IllegalArgumentException.
								switch (uri.getScheme()) {
												case "http":
																return http(id, uri.getHost(), uri.getPort(), uri);
												case "https":
																return https(id, uri.getHost(), uri.getPort(), uri);
												default:
																throw new IllegalArgumentException("schema '" + uri.getScheme() + "' is not supported");
								}
				}

				static ServiceInstance http(String id, String host, int port, URI uri) {
								return builder()
												.serviceId(id)
												.host(host)
												.port(port)
												.uri(uri)
												.build();
				}

				/**
				 * Same as http, but the instance is built as secured.
				 */
				static ServiceInstance https(String id, String host, int port, URI uri) {
								return builder()
												.serviceId(id)
												.host(host)
												.port(port)
												.uri(uri)
												.secured()
												.build();
				}
}
