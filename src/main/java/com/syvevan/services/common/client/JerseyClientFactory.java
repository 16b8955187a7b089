/*
 * Builds JAX-RS clients set up with payload-level logging verbosity, JSON mapping through the
 * given ObjectMapper and each supplied request filter. The executor overload first builds that
 * base client, then adds a provider that runs asynchronous calls on the given executor.
 */
package com.syvevan.services.common.client;

import com.syvevan.services.common.executors.AsgExecutor;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.util.List;

import javax.ws.rs.client.Client;
import javax.ws.rs.client.ClientRequestFilter;

import org.glassfish.jersey.client.JerseyClientBuilder;
import org.glassfish.jersey.logging.LoggingFeature;

@SuppressWarnings("unused")
public class JerseyClientFactory {

    private JerseyClientFactory() {
    }

    public static Client getClient(
                                   ObjectMapper objectMapper,
                                   List<ClientRequestFilter> clientRequestFilters) {
        Client result = new JerseyClientBuilder().build();
        // PAYLOAD_ANY lets any enabled logging include entity bodies of every media type.
        result.property("jersey.config.client.logging.verbosity", LoggingFeature.Verbosity.PAYLOAD_ANY);
        result.register(new JacksonFeature(objectMapper));
        // Filters are registered in list order. An empty list adds none, and a null list throws
        // NullPointerException.
        clientRequestFilters.forEach(result::register);
        return result;
    }

    public static Client getClient(
                                   ObjectMapper objectMapper,
                                   AsgExecutor executor,
                                   List<ClientRequestFilter> clientRequestFilters) {
        Client result = getClient(objectMapper, clientRequestFilters);
        // The executor is added after the base setup and is shut down when Jersey disposes this
        // provider.
        result.register(new JerseyClientExecutorProvider(executor));
        return result;
    }

}
