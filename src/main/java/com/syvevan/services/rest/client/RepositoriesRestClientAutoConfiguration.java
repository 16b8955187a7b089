/*
 * Declares a Spring bean that builds a RepositoriesRestClient from the context's
 * LoadBalancedClient<WebTarget> bean and passes that client on unchanged.
 */
package com.syvevan.services.rest.client;

import com.syvevan.services.common.discovery.LoadBalancedClient;

import javax.ws.rs.client.WebTarget;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

@Configuration
public class RepositoriesRestClientAutoConfiguration {

    @Bean
    public RepositoriesRestClient repositoriesRestClient(
            LoadBalancedClient<WebTarget> client) {
        return new RepositoriesRestClient(client);
    }

}
