/*
 * Base Jersey ResourceConfig that configures a service in one fixed order: the before hook, a
 * JacksonFeature on the given ObjectMapper, logging properties, the buffer length, resources,
 * every @Provider under com.syvevan, the OpenAPI resource, the optional multipart and tracing
 * features, then the after hook. The two constructors differ only in how they get resources: by
 * annotation scan or from an explicit list.
 */
package com.syvevan.services.toolkit;

import com.fasterxml.jackson.databind.ObjectMapper;

import io.swagger.v3.jaxrs2.integration.resources.OpenApiResource;

import java.lang.annotation.Annotation;
import java.util.List;
import java.util.Objects;
import java.util.Set;

import javax.ws.rs.ext.Provider;

import org.glassfish.jersey.logging.LoggingFeature;
import org.glassfish.jersey.server.ResourceConfig;
import org.reflections.Reflections;
import org.slf4j.event.Level;
import org.springframework.boot.logging.LogLevel;
import org.springframework.core.env.Environment;

@SuppressWarnings("WeakerAccess")
public abstract class BaseResourceConfig extends ResourceConfig {
    private static final String LOGGING_LEVEL_ROOT = "logging.level.root";
    private static final String ORG_GLASSFISH_JERSEY = "logging.level.org.glassfish.jersey";
    private static final String ORG_GLASSFISH_JERSEY_LOGGING = "logging.level.org.glassfish.jersey.logging";
    private static final String SYSTEM_PROPERTY_JERSEY_LOGGING = "JERSEY_DEBUG_ENABLE";
    private static final String ERROR_STR = "ERROR";

    public BaseResourceConfig(ObjectMapper objectMapper, Class<? extends Annotation> resourceAnnotation,
                              AsgGenServiceProperties asgGenServiceProperties, Environment environment) {

        // before and after are overridable calls made from the superclass constructor, so in a
        // subclass they run before that subclass's own fields are initialised.
        before();
        register(new JacksonFeature(objectMapper));
        configureJerseyLogging(environment);
        // The value comes from AsgGenServiceProperties and is 0 unless configured otherwise.
        property("jersey.config.server.contentLength.buffer", asgGenServiceProperties.getContent().getBufferLength());
        registerResources(resourceAnnotation);
        registerProviders();
        registerSwagger();
        registerMultipart();
        registerTracing();
        after();
    }

    public BaseResourceConfig(ObjectMapper objectMapper, List<Class<?>> resources,
                              AsgGenServiceProperties asgGenServiceProperties, Environment environment) {

        before();
        register(new JacksonFeature(objectMapper));
        configureJerseyLogging(environment);
        property("jersey.config.server.contentLength.buffer", asgGenServiceProperties.getContent().getBufferLength());
        resources.forEach(BaseResourceConfig.this::register);
        registerProviders();
        registerSwagger();
        registerMultipart();
        registerTracing();
        after();
    }

    /**
     * Example: logging.level.root=debug with no switch yields "DEBUG", which isInfoOrFiner
     * accepts, so the client logger level becomes INFO and the server verbosity property is set to
     * null.
     */
    private void configureJerseyLogging(Environment environment) {
        // A missing property counts as ERROR. Each value is a Spring Boot logging level, OFF and
        // FATAL included.
        String rootLoggingLevel = environment.containsProperty(LOGGING_LEVEL_ROOT) ? environment.getProperty(LOGGING_LEVEL_ROOT) : ERROR_STR;
        String jerseyLoggingLevel = environment.containsProperty(ORG_GLASSFISH_JERSEY) ? environment.getProperty(ORG_GLASSFISH_JERSEY) : ERROR_STR;
        String jerseyServerLoggingLevel = environment.containsProperty(ORG_GLASSFISH_JERSEY_LOGGING) ? environment.getProperty(ORG_GLASSFISH_JERSEY_LOGGING) : ERROR_STR;

        // levels are only parsed when the debug switch is absent
        if (!environment.containsProperty(SYSTEM_PROPERTY_JERSEY_LOGGING)
                && (isInfoOrFiner(jerseyLoggingLevel)
                || isInfoOrFiner(rootLoggingLevel)
                || isInfoOrFiner(jerseyServerLoggingLevel))) {
            // Reached when the switch is absent and at least one level is INFO, DEBUG or TRACE.
            property("jersey.config.client.logging.logger.level", Level.INFO);
            property("jersey.config.server.logging.verbosity", null);

        } else {
            // Reached when JERSEY_DEBUG_ENABLE is set to any value, or when all three levels are
            // WARN, ERROR, FATAL or OFF.
            property("jersey.config.server.logging.verbosity", LoggingFeature.Verbosity.PAYLOAD_ANY);
        }
    }

    /**
     * True for INFO, DEBUG and TRACE. "false" is OFF, as YAML reads an unquoted OFF.
     */
    private static boolean isInfoOrFiner(String level) {
        // The level is trimmed and upper-cased first, so " debug " is accepted. A null level
        // throws NullPointerException, and a name outside LogLevel throws IllegalArgumentException
        // from valueOf, which fails construction.
        String name = Objects.requireNonNull(level).trim().toUpperCase();
        // compareTo follows LogLevel's declaration order TRACE, DEBUG, INFO, WARN, ERROR, FATAL,
        // OFF, so a result of at most 0 means at or before INFO.
        return LogLevel.valueOf("FALSE".equals(name) ? "OFF" : name).compareTo(LogLevel.INFO) <= 0;
    }

    /**
     * The feature is loaded by name, so the multipart module stays optional: when its class is
     * absent, the feature is silently not registered.
     */
    private void registerMultipart() {
        try {
            Class<?> clazz = getClassLoader().loadClass("org.glassfish.jersey.media.multipart.MultiPartFeature");
            register(clazz);
        } catch (ClassNotFoundException ignored) {
        }
    }

    /**
     * Uses the same optional loading as registerMultipart, for the OpenTracing server feature.
     */
    private void registerTracing() {
        try {
            Class<?> clazz = getClassLoader().loadClass("io.opentracing.contrib.jaxrs2.server.ServerTracingDynamicFeature");
            register(clazz);
        } catch (ClassNotFoundException ignored) {
        }

    }

    private void registerSwagger() {
        register(OpenApiResource.class);

    }

    /**
     * Protected so a subclass can replace the scanning; the default registers every type annotated
     * with resourceAnnotation in packages under com.syvevan.
     */
    protected void registerResources(Class<? extends Annotation> resourceAnnotation){
        Reflections reflections = new Reflections("com.syvevan");
        Set<Class<?>> resources = reflections.getTypesAnnotatedWith(resourceAnnotation);
        resources.forEach(this::register);
    }

    private void registerProviders() {
        // This picks up every @Provider under com.syvevan, including all the exception mappers.
        Reflections reflections = new Reflections("com.syvevan");
        Set<Class<?>> resources = reflections.getTypesAnnotatedWith(Provider.class);
        resources.add(OpenApiResource.class);
        resources.forEach(BaseResourceConfig.this::register);

    }

    /**
     * Hook run first in both constructors; empty by default.
     */
    protected void before() {

    }

    /**
     * Hook run last, after all registrations; empty by default.
     */
    protected void after() {

    }

}
