/*
 * A bean factory post-processor that reads the keys under server.filters directly from the
 * environment's property sources. For each key it registers a ConfigFilterRegistrationBean
 * definition named "servletFilter." plus the key, built from that key and the
 * serverFiltersConfiguration bean. The context must be set through setApplicationContext before
 * postProcessBeanFactory runs, because both the environment and the annotation post-processor are
 * taken from it.
 */
package com.syvevan.services.toolkit;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.springframework.beans.BeansException;
import org.springframework.beans.factory.config.BeanFactoryPostProcessor;
import org.springframework.beans.factory.config.ConfigurableListableBeanFactory;
import org.springframework.beans.factory.support.AbstractBeanDefinition;
import org.springframework.beans.factory.support.BeanDefinitionBuilder;
import org.springframework.beans.factory.support.DefaultListableBeanFactory;
import org.springframework.boot.context.properties.bind.Binder;
import org.springframework.boot.context.properties.source.ConfigurationPropertySource;
import org.springframework.boot.context.properties.source.ConfigurationPropertySources;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;
import org.springframework.context.annotation.CommonAnnotationBeanPostProcessor;
import org.springframework.core.env.ConfigurableEnvironment;
import org.springframework.core.env.Environment;
import org.springframework.core.env.MutablePropertySources;

public class ServerFiltersRegistrar implements BeanFactoryPostProcessor, ApplicationContextAware {

    private ApplicationContext context;

    @Override
    public void postProcessBeanFactory(ConfigurableListableBeanFactory beanFactory) throws BeansException {
        // Adds the context's CommonAnnotationBeanPostProcessor instance to this factory, fetching
        // it eagerly at this early stage.
        beanFactory.addBeanPostProcessor(context.getBean(CommonAnnotationBeanPostProcessor.class));

        getFilterNames().forEach(filter -> {
            AbstractBeanDefinition beanDefinition = BeanDefinitionBuilder.rootBeanDefinition(ConfigFilterRegistrationBean.class)
                    .addConstructorArgValue(filter)
                    .addConstructorArgReference("serverFiltersConfiguration")
                    .getBeanDefinition();

            ((DefaultListableBeanFactory) beanFactory).registerBeanDefinition("servletFilter." + filter, beanDefinition);
        });
    }

    /**
     * Binds the whole subtree as a map and keeps only its top-level keys. With
     * server.filters.cors.order=1 and server.filters.gzip.enabled=true the result is {cors, gzip},
     * giving beans servletFilter.cors and servletFilter.gzip. When nothing is configured, the
     * empty map registers no filters.
     */
    private Set<String> getFilterNames() {
        Iterable<ConfigurationPropertySource> sources = ConfigurationPropertySources.from(extractEnvironmentPropertySources());
        Binder binder = new Binder(sources);
        return binder.bind("server.filters", Map.class).orElse(new HashMap<>()).keySet();
    }

    private MutablePropertySources extractEnvironmentPropertySources() {
        Environment environment = this.context.getEnvironment();
        if (environment instanceof ConfigurableEnvironment) {
            return ((ConfigurableEnvironment) environment).getPropertySources();
        }
        // An environment that is not configurable yields no sources, so no filter beans are
        // registered.
        return new MutablePropertySources();
    }

    @Override
    public void setApplicationContext(ApplicationContext applicationContext) throws BeansException {
        this.context = applicationContext;
    }
}
