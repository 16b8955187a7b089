/*
 * Adapts a Spring Cloud DiscoveryClient to the project's own DiscoveryClient interface.
 * Description and service names are forwarded unchanged, while getInstances maps each Spring
 * ServiceInstance through the static convert method into the project's ServiceInstance, keeping
 * the order returned by the wrapped client.
 */
package com.syvevan.services.toolkit.cloud;

import com.syvevan.services.common.discovery.DiscoveryClient;
import com.syvevan.services.common.discovery.ServiceInstance;
import com.syvevan.services.common.predef.Predef;

import java.util.HashMap;
import java.util.List;
import java.util.stream.Collectors;

/**
 * {@link org.springframework.cloud.client.discovery.DiscoveryClient} adapter.
 */
public class SpringDiscoveryClientAdapter implements DiscoveryClient {

    private final org.springframework.cloud.client.discovery.DiscoveryClient client;

    public SpringDiscoveryClientAdapter(org.springframework.cloud.client.discovery.DiscoveryClient client) {
        // The wrapped client goes through Predef.requireNonNull, whose message names the
        // parameter.
        this.client = Predef.requireNonNull(client, "'client' is required");
    }

    @Override
    public String description() {
        return client.description();
    }

    @Override
    public List<ServiceInstance> getInstances(String serviceId) {
        // Every converted instance gets the requested serviceId, not the one the Spring instance
        // reports.
        return client.getInstances(serviceId).stream()
                .map(instance -> convert(serviceId, instance))
                .collect(Collectors.toList());
    }

    @Override
    public List<String> getServices() {
        return client.getServices();
    }

    public static ServiceInstance convert(String serviceId,
                                          org.springframework.cloud.client.ServiceInstance instance) {
        return ServiceInstance.builder()
                .serviceId(serviceId)
                .host(instance.getHost())
                .port(instance.getPort())
                .secured(instance.isSecure())
                .uri(instance.getUri())
                .metadata(instance.getMetadata() != null ? instance.getMetadata() : new HashMap<>())
                .build();
    }
}
