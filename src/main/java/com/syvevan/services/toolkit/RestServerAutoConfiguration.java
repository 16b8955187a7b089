package com.syvevan.services.toolkit;

import com.fasterxml.jackson.databind.ObjectMapper;

import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.boot.context.properties.bind.Bindable;
import org.springframework.boot.context.properties.bind.Binder;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.core.env.Environment;

@Configuration
public class RestServerAutoConfiguration {

    /**
     * Registers one Jersey servlet per resource path found in the com.syvevan packages.
     */
    @Bean
    public static RestServersRegistrationPostProcessor restServerPostProcessor(ObjectMapper objectMapper, final AsgGenServiceProperties asgGenServiceProperties, final Environment environment) {
        // Registry post-processors are created before properties are bound, so asg.service is
        // bound here.
        Binder.get(environment).bind("asg.service", Bindable.ofInstance(asgGenServiceProperties));
        return new RestServersRegistrationPostProcessor(objectMapper, asgGenServiceProperties, environment);
    }

    /**
     * Binds asg.service.* properties; this one instance is passed to every RestApplication.
     */
    @Bean
    @ConfigurationProperties(value = "asg.service")
    public AsgGenServiceProperties asgGenServiceProperties() {
        return new AsgGenServiceProperties();
    }
}
