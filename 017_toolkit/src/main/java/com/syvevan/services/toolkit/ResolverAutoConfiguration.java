package com.syvevan.services.toolkit;

import com.syvevan.services.common.encryption.Cypher;
import com.syvevan.services.common.encryption.jasypt.EncryptionProperties;
import com.syvevan.services.common.encryption.jasypt.JasyptCypher;
import com.ulisesbocchio.jasyptspringboot.EncryptablePropertyFilter;
import com.ulisesbocchio.jasyptspringboot.EncryptablePropertyResolver;

import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.boot.context.properties.bind.Binder;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.core.env.Environment;

@Configuration
public class ResolverAutoConfiguration {

    @Bean
    public EncryptablePropertyFilter encryptablePropertyFilter() {
        return new CustomEncryptablePropertyFilter();
    }


    /**
     * Binds asg.encryption.* keys, which the filter keeps out of decryption.
     */
    @Bean
    @ConfigurationProperties("asg.encryption")
    public EncryptionProperties encryptionProperties(final Environment environment) {
        // The property resolver may need this bean before @ConfigurationProperties beans are
        // bound, so asg.encryption is bound here.
        return Binder.get(environment).bind("asg.encryption", EncryptionProperties.class).orElseGet(EncryptionProperties::new);
    }

    /**
     * Unbound second bean of this type; other injections pick the bound one by the parameter name
     * encryptionProperties, so renaming it makes injection ambiguous.
     */
    @Bean
    public EncryptionProperties emptyEncryptionProperties() {
        return new EncryptionProperties();
    }

    /**
     * jasypt-spring-boot looks up this bean name to replace its default resolver.
     */
    @Bean(name = "encryptablePropertyResolver")
    public EncryptablePropertyResolver encryptablePropertyResolver(
        final EncryptionProperties encryptionProperties,
        final Cypher cypher,
        final SecretKeyProvider secretKeyProvider
    ) {
        return new CustomEncryptablePropertyResolver(secretKeyProvider, cypher, encryptionProperties);
    }

    @Bean
    public Cypher cypher(final EncryptionProperties encryptionProperties) {
        return new JasyptCypher(encryptionProperties);
    }

    @Bean
    public SecretKeyProvider secretKeyProvider() {
        return new SecretKeyProvider();
    }
}
