/*
 * Registers the repositories client in a GenericApplicationContext in code rather than by
 * annotation processing. It reuses the auto-configuration factory method, so both routes build the
 * client the same way.
 */
package com.syvevan.services.rest.client;

import com.syvevan.services.common.discovery.LoadBalancedClient;

import org.springframework.context.ApplicationContextInitializer;
import org.springframework.context.support.GenericApplicationContext;

public class RepositoriesRestClientContextInitializer implements ApplicationContextInitializer<GenericApplicationContext> {

    @Override
    public void initialize(GenericApplicationContext context) {
        // One configuration instance serves the supplier for the lifetime of the registration.
        final RepositoriesRestClientAutoConfiguration repositoriesRestClientAutoConfig = new RepositoriesRestClientAutoConfiguration();
        context.registerBean(RepositoriesRestClient.class, () -> {
            // Resolved by raw class when the bean is created: Spring throws if there is no
            // LoadBalancedClient bean, or if there is more than one.
            return repositoriesRestClientAutoConfig.repositoriesRestClient(context.getBean(LoadBalancedClient.class));
        });
    }
}
