package com.syvevan.services.toolkit;

import com.fasterxml.jackson.databind.ObjectMapper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import org.glassfish.jersey.servlet.ServletContainer;
import org.reflections.Reflections;
import org.springframework.beans.factory.config.ConfigurableListableBeanFactory;
import org.springframework.beans.factory.support.AbstractBeanDefinition;
import org.springframework.beans.factory.support.BeanDefinitionBuilder;
import org.springframework.beans.factory.support.BeanDefinitionRegistry;
import org.springframework.beans.factory.support.BeanDefinitionRegistryPostProcessor;
import org.springframework.boot.web.servlet.ServletRegistrationBean;
import org.springframework.core.env.Environment;

/**
 * Groups resource classes by servlet mapping and registers one ServletRegistrationBean per
 * mapping.
 */
public class RestServersRegistrationPostProcessor implements BeanDefinitionRegistryPostProcessor {

    private Environment environment;
    /**
     * Only classes under the com.syvevan package prefix are ever found.
     */
    private Reflections reflections = new Reflections("com.syvevan");
    private ObjectMapper objectMapper;
    private AsgGenServiceProperties asgGenServiceProperties;

    RestServersRegistrationPostProcessor(final ObjectMapper objectMapper, final AsgGenServiceProperties asgGenServiceProperties, final Environment environment) {
        this.objectMapper = objectMapper;
        this.asgGenServiceProperties = asgGenServiceProperties;
        this.environment = environment;
    }

    public void postProcessBeanDefinitionRegistry(BeanDefinitionRegistry registry) {
        Map<String, List<Class<?>>> resourcesMap = getRestResources();
        addUserResources(resourcesMap);
        addAdminResources(resourcesMap);
        resourcesMap.forEach((key, values) -> {
            String servletName = key.replace("*", "").replaceAll("/", "") + "RestApplication";
            // Each mapping gets its own RestApplication holding only that mapping's classes, while
            // the ObjectMapper, properties and environment are shared.
            ServletContainer servletContainer = new ServletContainer(new RestApplication(objectMapper, values, asgGenServiceProperties, environment));

            Map<String, String> initParameters = new LinkedHashMap<>();
            // Passed to the servlet as an init parameter for the OpenAPI scanner.
            initParameters.put("openApi.configuration.scannerClass", "io.swagger.v3.jaxrs2.integration.JaxrsApplicationScanner");
            AbstractBeanDefinition servletRegistrationBean = BeanDefinitionBuilder.rootBeanDefinition(ServletRegistrationBean.class)
                    .addConstructorArgValue(servletContainer)
                    .addConstructorArgValue(key)
                    .addPropertyValue("name", servletName)
                    .addPropertyValue("initParameters", initParameters)
                    .getBeanDefinition();
            registry.registerBeanDefinition(servletName, servletRegistrationBean);
        });
    }

    public void postProcessBeanFactory(ConfigurableListableBeanFactory beanFactory) {
    }

    private Map<String, List<Class<?>>> getRestResources() {
        Set<Class<?>> resources = reflections.getTypesAnnotatedWith(RestResource.class);
        // negate keeps a RestResource class only when its service is not configured as "rest" or
        // "embedded"; the user and admin scans drop the same classes through removeIf.
        return resources.stream()
                .filter(resource -> serviceTypeCheck.negate().test(resource.getAnnotation(RestResource.class).service()))
                .collect(Collectors.groupingBy((clazz) -> convertToUrl(clazz.getAnnotation(RestResource.class).value())));
    }

    private void addUserResources(Map<String, List<Class<?>>> existing) {
        Set<Class<?>> userResources = reflections.getTypesAnnotatedWith(UserResource.class);
        // A type the scan returns without this annotation present is kept.
        userResources.removeIf(userResource -> Objects.nonNull(userResource.getAnnotation(UserResource.class)) ? serviceTypeCheck.test(userResource.getAnnotation(UserResource.class).service()) : false);
        // The set keeps a class annotated for both "/rest" and as a user resource only once.
        userResources.addAll(existing.getOrDefault("/rest/*", Collections.emptyList()));
        existing.put("/rest/*", new ArrayList<>(userResources));
    }

    private void addAdminResources(Map<String, List<Class<?>>> existing) {
        Set<Class<?>> adminResources = reflections.getTypesAnnotatedWith(AdminResource.class);
        adminResources.removeIf(adminResource -> Objects.nonNull(adminResource.getAnnotation(AdminResource.class)) ? serviceTypeCheck.test(adminResource.getAnnotation(AdminResource.class).service()) : false);
        adminResources.addAll(existing.getOrDefault("/adminrest/*", Collections.emptyList()));
        existing.put("/adminrest/*", new ArrayList<>(adminResources));
    }

    private String convertToUrl(String value) {
        if (!value.startsWith("/")) value = "/" + value;
        return value.endsWith("/") ? value + "*" : value + "/*";
    }

    // True when the named service is configured with type "rest" or "embedded"
    private Predicate<String> serviceTypeCheck = serviceName -> {
        // The environment is read each time the predicate runs, so it sees the value the
        // constructor assigned.
        String serviceType = "asg." + serviceName + ".type";
        // containsProperty is checked first, and the type match ignores case, so "REST" or
        // "Embedded" also count.
        return environment.containsProperty(serviceType) && ("rest".equalsIgnoreCase(environment.getProperty(serviceType)) || "embedded".equalsIgnoreCase(environment.getProperty(serviceType)));
    };
}
