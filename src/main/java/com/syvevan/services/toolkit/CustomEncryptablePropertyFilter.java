/*
 * Tells jasypt which properties to decrypt: every property except those whose names start with
 * asg.encryption., which are left as written.
 */
package com.syvevan.services.toolkit;

import com.ulisesbocchio.jasyptspringboot.EncryptablePropertyFilter;

import org.springframework.core.env.PropertySource;

public class CustomEncryptablePropertyFilter implements EncryptablePropertyFilter {
    @Override
    public boolean shouldInclude(PropertySource<?> propertySource, String propertyName) {
        return !propertyName.startsWith("asg.encryption.");
    }
}
