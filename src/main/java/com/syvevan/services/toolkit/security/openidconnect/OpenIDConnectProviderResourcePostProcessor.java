package com.syvevan.services.toolkit.security.openidconnect;

import org.springframework.beans.factory.config.ConfigurableListableBeanFactory;
import org.springframework.beans.factory.support.BeanDefinitionRegistry;
import org.springframework.beans.factory.support.BeanDefinitionRegistryPostProcessor;

public class OpenIDConnectProviderResourcePostProcessor implements BeanDefinitionRegistryPostProcessor {

    private boolean isOIDCServerEnabled;

    public OpenIDConnectProviderResourcePostProcessor(boolean isOIDCServerEnabled) {
        this.isOIDCServerEnabled = isOIDCServerEnabled;
    }

    @Override
    public void postProcessBeanDefinitionRegistry(BeanDefinitionRegistry registry) {

    }

    @Override
    public void postProcessBeanFactory(ConfigurableListableBeanFactory beanFactory) {
        // Spring calls this after every registry post-processor, RestServersRegistrationPostProcessor
        // included, and before any bean is created, so a disabled server's servlet is dropped and
        // never instantiated. The existence check stops Spring throwing
        // NoSuchBeanDefinitionException when no such definition was registered.
        BeanDefinitionRegistry registry = (BeanDefinitionRegistry) beanFactory;
        if (!isOIDCServerEnabled && registry.containsBeanDefinition("oidcRestApplication")) {
            registry.removeBeanDefinition("oidcRestApplication");
        }
    }
}
