/*
 * Tests service discovery: a fixed in-memory DiscoveryClient feeds a round-robin
 * LoadBalancedClient that turns each instance's URL string into a URI, and a release-aware wrapper
 * narrows lookups to prefixed ids.
 */
package com.syvevan.services.common;

import com.syvevan.services.common.discovery.*;

import java.net.URI;
import java.util.List;

import org.junit.Test;

import static org.junit.Assert.*;

public class DiscoveryTest {

    @Test
    public void roundRobinCyclesOverInstances() {
        DiscoveryClient discovery = DiscoveryClients.simple(
                ServiceInstance.of("svc", "http://one:8080/api"),
                ServiceInstance.of("svc", "https://two:8443/api"),
                ServiceInstance.of("other", "http://three:80"));
        LoadBalancedClient<URI> client = LoadBalancedClients.roundRobin(discovery, URI::create);
        assertEquals(URI.create("http://one:8080/api"), client.next("svc"));
        assertEquals(URI.create("https://two:8443/api"), client.next("svc"));
        // The third call wraps back to the first of the two svc instances, and the upper-case id
        // still finds them, so ids match without regard to case.
        assertEquals(URI.create("http://one:8080/api"), client.next("SVC"));
        assertTrue(client.getInstances("svc").get(1).isSecure());
        try {
            client.next("missing");
            fail();
        } catch (DiscoveryException expected) {
        }
    }

    @Test
    public void releaseAwareLooksUpPrefixedIds() {
        // Only r1-svc matches svc under release r1; the unprefixed instance is ignored, and the
        // result reports its id without the prefix.
        DiscoveryClient discovery = DiscoveryClients.releaseAware("r1", DiscoveryClients.simple(
                ServiceInstance.of("r1-svc", "http://one:8080"),
                ServiceInstance.of("svc", "http://plain:8080")));
        List<ServiceInstance> instances = discovery.getInstances("svc");
        assertEquals(1, instances.size());
        assertEquals("one", instances.get(0).getHost());
        assertEquals("svc", instances.get(0).getServiceId());
    }
}
