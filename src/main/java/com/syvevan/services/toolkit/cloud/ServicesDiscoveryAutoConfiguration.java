/*
 * Spring configuration that supplies a default round-robin LoadBalancedClient of JAX-RS
 * WebTargets, built from the Spring Cloud DiscoveryClient and the Jersey Client in the context.
 * The Spring client is wrapped in SpringDiscoveryClientAdapter, and also passed through
 * DiscoveryClients.releaseAware when a release name is configured.
 */
package com.syvevan.services.toolkit.cloud;

import com.syvevan.services.common.discovery.DiscoveryClients;
import com.syvevan.services.common.discovery.LoadBalancedClient;
import com.syvevan.services.common.discovery.LoadBalancedClients;

import javax.ws.rs.client.Client;
import javax.ws.rs.client.WebTarget;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.boot.autoconfigure.condition.ConditionalOnMissingBean;
import org.springframework.cloud.client.discovery.DiscoveryClient;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

@Configuration
public class ServicesDiscoveryAutoConfiguration {

    /**
     * Created only when the context holds no other bean of this type; if
     * spring.application.release is unset the release is an empty string.
     */
    @Bean
    @ConditionalOnMissingBean
    public LoadBalancedClient<WebTarget> roundRobinLoadBalancedClient(
            @Value("${spring.application.release:}") String release,
            DiscoveryClient discovery,
            Client jersey) {
        com.syvevan.services.common.discovery.DiscoveryClient discoveryClient = release.isEmpty()
                ? new SpringDiscoveryClientAdapter(discovery)
                : DiscoveryClients.releaseAware(release, new SpringDiscoveryClientAdapter(discovery));
        // jersey::target is the factory that builds each WebTarget.
        return LoadBalancedClients.roundRobin(discoveryClient, jersey::target);
    }
}
