/*
 * Supplies PropertiesMigrationPostProcessor with a rename rule that moves property names starting
 * with encryption under the asg. prefix.
 */
package com.syvevan.services.toolkit;

import com.syvevan.services.common.predef.PartialFunction;

import java.util.Optional;

import org.springframework.stereotype.Component;

@Component
public class EncryptionPropertiesMigration extends PropertiesMigrationPostProcessor {

    @Override
    public PartialFunction<String, String> migrate() {
        // For example, encryption.filename maps to asg.encryption.filename, and encryptionKey also
        // matches because no dot is required; other names give empty.
        return property -> property.startsWith("encryption") ? Optional.of("asg." + property) : Optional.empty();
    }
}
