/*
 * Checks discovery-based client lookup and the token server switch in the example service. It
 * covers round-robin over simple discovery instances and lookup by an id prefixed with the release
 * name. It also covers the fixed one-instance discovery clients and whether the public key
 * endpoint exists.
 */
package com.syvevan.services.example;

import com.syvevan.services.common.discovery.LoadBalancedClient;
import com.syvevan.services.toolkit.cloud.SpringDiscoveryClients;

import java.net.ServerSocket;
import java.net.URI;
import java.security.KeyFactory;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.X509EncodedKeySpec;
import java.util.Base64;
import java.util.List;

import javax.ws.rs.client.WebTarget;

import org.junit.Test;
import org.springframework.cloud.client.ServiceInstance;
import org.springframework.cloud.client.discovery.DiscoveryClient;

import static org.junit.Assert.*;

public class DiscoveryAndTokenServerTest {

    /**
     * Binds port 0 to get a port the system picked, then closes the socket so the service can
     * listen on it.
     */
    private static int freePort() throws Exception {
        try (ServerSocket socket = new ServerSocket(0)) {
            return socket.getLocalPort();
        }
    }

    @SuppressWarnings("unchecked")
    private static LoadBalancedClient<WebTarget> balancer(RunningService service) {
        // The bean is looked up by its raw type, hence the unchecked conversion to the WebTarget
        // form.
        return service.context.getBean(LoadBalancedClient.class);
    }

    @Test
    public void loadBalancedClientRoundRobinsOverConfiguredInstances() throws Exception {
        int port = freePort();
        // The service listens on the very port both greeter instances name, so the two instances
        // differ only in host and both reach this service.
        try (RunningService service = new RunningService("server.port=" + port,
                "spring.cloud.discovery.client.simple.instances.greeter[0].uri=http://localhost:" + port,
                "spring.cloud.discovery.client.simple.instances.greeter[1].uri=http://127.0.0.1:" + port)) {
            LoadBalancedClient<WebTarget> balancer = balancer(service);
            WebTarget first = balancer.next("greeter");
            WebTarget second = balancer.next("greeter");
            assertEquals("localhost", first.getUri().getHost());
            assertEquals("127.0.0.1", second.getUri().getHost());
            assertEquals("localhost", balancer.next("greeter").getUri().getHost());
            // A real request through the second target reaches this service's greeting endpoint.
            assertTrue(second.path("rest/greetings/bob").request().get(String.class).contains("Hello, bob"));
        }
    }

    @Test
    public void releaseAwareLookupUsesThePrefixedId() throws Exception {
        // With release r1, next("greeter") resolves the r1-greeter instance, not the plain one;
        // the hosts are never contacted, only the URI is compared.
        try (RunningService service = new RunningService("spring.application.release=r1",
                "spring.cloud.discovery.client.simple.instances.r1-greeter[0].uri=http://r1-host:8080",
                "spring.cloud.discovery.client.simple.instances.greeter[0].uri=http://plain-host:8080")) {
            assertEquals(URI.create("http://r1-host:8080"), balancer(service).next("greeter").getUri());
        }
    }

    @Test
    public void springDiscoveryClientsGiveOneInstance() {
        // Each client holds one instance for the given id; the http one is not secure and the
        // https one is.
        DiscoveryClient http = SpringDiscoveryClients.http("svc", "host-a", 8080);
        List<ServiceInstance> instances = http.getInstances("svc");
        assertEquals(URI.create("http://host-a:8080"), instances.get(0).getUri());
        assertFalse(instances.get(0).isSecure());
        assertTrue(SpringDiscoveryClients.https("svc", "host-b", 8443).getInstances("svc").get(0).isSecure());
    }

    @Test
    public void tokenServerPublishesItsKeyOnlyWhenOn() throws Exception {
        // With the server switched on, /oidc/jwk returns a Base64 X.509 RSA public key of at least
        // 2048 bits.
        try (RunningService service = new RunningService("asg.security.openid-connecttwo.server.enabled=true")) {
            String key = service.client.get("/oidc/jwk").body();
            RSAPublicKey publicKey = (RSAPublicKey) KeyFactory.getInstance("RSA")
                    .generatePublic(new X509EncodedKeySpec(Base64.getDecoder().decode(key)));
            assertTrue(publicKey.getModulus().bitLength() >= 2048);
        }
        try (RunningService service = new RunningService()) {
            // Without the setting the endpoint answers 404 and no oidcRestApplication bean exists.
            assertEquals(404, service.client.get("/oidc/jwk").statusCode());
            assertFalse(service.context.containsBean("oidcRestApplication"));
        }
    }
}
