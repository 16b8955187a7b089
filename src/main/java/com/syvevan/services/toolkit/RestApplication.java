/*
 * A subclass that configures nothing itself: its constructor passes all four arguments unchanged
 * to BaseResourceConfig.
 */
package com.syvevan.services.toolkit;

import com.fasterxml.jackson.databind.ObjectMapper;

import java.util.List;

import org.springframework.core.env.Environment;

public class RestApplication extends BaseResourceConfig {
    public RestApplication(ObjectMapper objectMapper, List<Class<?>> resources, final AsgGenServiceProperties asgGenServiceProperties, final Environment environment) {
        super(objectMapper, resources, asgGenServiceProperties, environment);
    }
}
