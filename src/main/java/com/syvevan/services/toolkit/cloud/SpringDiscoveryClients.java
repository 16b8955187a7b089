/*
 * Builds fixed, single-instance Spring Cloud DiscoveryClients that need no registry. http and
 * https pick the scheme. simple puts one instance under the given service id in
 * SimpleDiscoveryProperties and wraps them in a SimpleDiscoveryClient. toURI assembles the
 * instance address.
 */
package com.syvevan.services.toolkit.cloud;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.cloud.client.discovery.DiscoveryClient;
import org.springframework.cloud.client.discovery.simple.SimpleDiscoveryClient;
import org.springframework.cloud.client.discovery.simple.SimpleDiscoveryProperties;

/**
 * Utility class to create spring cloud {@link org.springframework.cloud.client.discovery.DiscoveryClient}
 */
public class SpringDiscoveryClients {

    // Static Construction.

    private SpringDiscoveryClients() {
    }

    // Create Service Discovery Client.

    public static DiscoveryClient http(String serviceId, String host, int port) {
        return simple(serviceId, "http", host, port);
    }

    public static DiscoveryClient https(String serviceId, String host, int port) {
        return simple(serviceId, "https", host, port);
    }

    private static DiscoveryClient simple(String serviceId, String schema, String host, int port) {
        SimpleDiscoveryProperties properties = new SimpleDiscoveryProperties();

        Map<String, List<SimpleDiscoveryProperties.SimpleServiceInstance>> instances = new HashMap<>();

        List<SimpleDiscoveryProperties.SimpleServiceInstance> serviceInstances = new ArrayList<>();
        serviceInstances.add(new SimpleDiscoveryProperties.SimpleServiceInstance(toURI(schema, host, port)));
        instances.put(serviceId, serviceInstances);

        properties.setInstances(instances);

        return new SimpleDiscoveryClient(properties);
    }

    private static URI toURI(String schema, String host, int port) {
        try {
            // The host is concatenated as is, so a value containing an illegal character such as a
            // space fails here.
            return new URI(schema + "://" + host + ":" + port);
        } catch (URISyntaxException e) {
            // The checked URISyntaxException is rethrown unchecked, so the http and https
            // factories need no throws clause.
            throw new IllegalArgumentException(e);
        }
    }
}
