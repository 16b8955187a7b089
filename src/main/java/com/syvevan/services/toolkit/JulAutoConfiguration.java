/*
 * Auto-configuration, ordered first, that supplies a JulSupport bean unless the context already
 * has one. The bean calls enableLog4j2For on the Jersey package, and disableLog4j2 runs when the
 * context destroys it.
 */
package com.syvevan.services.toolkit;

import com.syvevan.services.common.jul.JulSupport;

import org.springframework.boot.autoconfigure.AutoConfigureOrder;
import org.springframework.boot.autoconfigure.condition.ConditionalOnMissingBean;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.core.Ordered;

@Configuration
@AutoConfigureOrder(Ordered.HIGHEST_PRECEDENCE)
public class JulAutoConfiguration {

    @Bean(destroyMethod = "disableLog4j2")
    @ConditionalOnMissingBean(JulSupport.class)
    public JulSupport julSupport() {
        JulSupport julSupport = new JulSupport();
        julSupport.enableLog4j2For("org.glassfish.jersey");
        return julSupport;
    }
}
