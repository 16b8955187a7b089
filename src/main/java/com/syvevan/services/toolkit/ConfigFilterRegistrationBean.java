/*
 * Registers a servlet filter described by a named entry in ServerFiltersConfiguration. The
 * constructor checks the name and config. Spring then supplies the context through
 * setApplicationContext before calling the @PostConstruct init. Init looks up the definition,
 * validates it, creates the filter, and copies the name, URL patterns, order, init parameters and
 * async flag onto the registration.
 */
package com.syvevan.services.toolkit;

import com.syvevan.services.common.predef.Predef;

import javax.annotation.PostConstruct;
import javax.servlet.Filter;

import org.springframework.beans.BeansException;
import org.springframework.beans.factory.config.AutowireCapableBeanFactory;
import org.springframework.boot.web.servlet.FilterRegistrationBean;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;

public class ConfigFilterRegistrationBean<T extends Filter> extends FilterRegistrationBean<T>
        implements ApplicationContextAware {

    private final String name;

    private final ServerFiltersConfiguration config;

    private ApplicationContext context;

    public ConfigFilterRegistrationBean(String name, ServerFiltersConfiguration config) {
        this.name = Predef.requireNonEmpty(name, "'name' is required");
        this.config = Predef.requireNonNull(config, "'config' is required");
    }

    @Override
    public void setApplicationContext(ApplicationContext context) throws BeansException {
        this.context = context;
    }

    @PostConstruct
    private void init() {
        ServerFiltersConfiguration.FilterDefinition definition = config.get(name);

        requireValidDefinition(name, definition);

        setName(name);

        // The filter class is instantiated and constructor-autowired from the context without
        // becoming a bean itself; dependency checking is turned off.
        T filter = (T) context.getAutowireCapableBeanFactory()
                .autowire(loadClass(definition.getFilterClass()), AutowireCapableBeanFactory.AUTOWIRE_CONSTRUCTOR, false);
        setFilter(filter);
        setUrlPatterns(definition.getUrlPatterns());
        setOrder(definition.getOrder());
        setInitParameters(definition.getInitParameters());
        setAsyncSupported(definition.isAsync());
    }

    private Class<T> loadClass(String type) {
        try {
            // A class name that cannot be found becomes an IllegalArgumentException, so init
            // fails.
            return (Class<T>) Class.forName(type);
        } catch (ClassNotFoundException e) {
            throw new IllegalArgumentException(e);
        }
    }

    /**
     * Requires a non-empty filter class name and a non-empty URL pattern collection; order, init
     * parameters and the async flag are taken as given.
     */
    private void requireValidDefinition(String name, ServerFiltersConfiguration.FilterDefinition definition) {
        Predef.requireNonEmpty(definition.getFilterClass(),
                "'filterClass' property is required for filter '" + name + "' definition");
        Predef.requireNonEmpty(definition.getUrlPatterns(),
                "non empty 'urlPatterns' property is required for filter '" + name + "' definition");
    }
}
