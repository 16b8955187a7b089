/*
 * Wires jasypt's property decryption. It registers a filter that skips asg.encryption properties
 * and an EncryptionProperties bound straight from the environment. It also registers a
 * JasyptCypher built from those properties and a SecretKeyProvider. The
 * CustomEncryptablePropertyResolver combines them under the bean name jasypt-spring-boot looks up
 * by default.
 */
package com.syvevan.services.toolkit;

import com.syvevan.services.common.encryption.Cypher;
import com.syvevan.services.common.encryption.jasypt.EncryptionProperties;
import com.syvevan.services.common.encryption.jasypt.JasyptCypher;
import com.ulisesbocchio.jasyptspringboot.EncryptablePropertyFilter;
import com.ulisesbocchio.jasyptspringboot.EncryptablePropertyResolver;
import com.ulisesbocchio.jasyptspringboot.EncryptablePropertySource;

import java.util.ArrayList;
import java.util.List;

import org.springframework.boot.context.properties.bind.Binder;
import org.springframework.boot.context.properties.bind.PropertySourcesPlaceholdersResolver;
import org.springframework.boot.context.properties.source.ConfigurationPropertySources;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.core.env.ConfigurableEnvironment;
import org.springframework.core.env.PropertySource;

@Configuration
public class ResolverAutoConfiguration {

    @Bean
    public EncryptablePropertyFilter encryptablePropertyFilter() {
        return new CustomEncryptablePropertyFilter();
    }


    @Bean
    public EncryptionProperties encryptionProperties(final ConfigurableEnvironment environment) {
        // The property resolver may need this bean before @ConfigurationProperties beans are
        // bound, so asg.encryption is bound here. jasypt creates the resolver inside its cached
        // lookup of a property, so the binding reads the sources behind jasypt's wrappers.
        final List<PropertySource<?>> sources = new ArrayList<>();
        // Source order is kept, so when a key appears in several sources the earlier source still
        // wins during binding.
        environment.getPropertySources().forEach(source -> sources.add(source instanceof EncryptablePropertySource ? ((EncryptablePropertySource<?>) source).getDelegate() : source));
        // ${...} placeholders are expanded against the same unwrapped sources; if no
        // asg.encryption key is present, an empty EncryptionProperties is returned.
        return new Binder(ConfigurationPropertySources.from(sources), new PropertySourcesPlaceholdersResolver(sources))
            .bind("asg.encryption", EncryptionProperties.class).orElseGet(EncryptionProperties::new);
    }

    /**
     * Holds default values only, since nothing is bound into it.
     */
    @Bean
    public EncryptionProperties emptyEncryptionProperties() {
        return new EncryptionProperties();
    }

    /**
     * With two EncryptionProperties beans in the context, Spring resolves the parameter named
     * encryptionProperties to the bound bean by matching its name; renaming the parameter would
     * make the injection ambiguous.
     */
    @Bean(name = "encryptablePropertyResolver")
    public EncryptablePropertyResolver encryptablePropertyResolver(
        final EncryptionProperties encryptionProperties,
        final Cypher cypher,
        final SecretKeyProvider secretKeyProvider
    ) {
        return new CustomEncryptablePropertyResolver(secretKeyProvider, cypher, encryptionProperties);
    }

    /**
     * The same bound properties feed this cypher and the resolver's Blowfish key file, so
     * asg.encryption settings drive both schemes.
     */
    @Bean
    public Cypher cypher(final EncryptionProperties encryptionProperties) {
        return new JasyptCypher(encryptionProperties);
    }

    @Bean
    public SecretKeyProvider secretKeyProvider() {
        return new SecretKeyProvider();
    }
}
