/*
 * Exposes the validated server.filters settings as a properties bean and registers the registrar
 * that turns each configured filter into its own bean.
 */
package com.syvevan.services.toolkit;

import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.validation.annotation.Validated;

@Configuration
public class ServerFiltersAutoConfiguration {

    @Bean
    @Validated
    @ConfigurationProperties("server.filters")
    public ServerFiltersConfiguration serverFiltersConfiguration() {
        return new ServerFiltersConfiguration();
    }

    /**
     * Static, so Spring can create this factory post-processor without instantiating the
     * configuration class early.
     */
    @Bean
    public static ServerFiltersRegistrar serverFiltersRegistrar() {
        return new ServerFiltersRegistrar();
    }
}
