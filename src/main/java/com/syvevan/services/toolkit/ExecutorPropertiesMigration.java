/*
 * Migration rule for PropertiesMigrationPostProcessor that moves each key starting with "executor"
 * under the "asg." prefix.
 */
package com.syvevan.services.toolkit;

import com.syvevan.services.common.predef.PartialFunction;

import java.util.Optional;

import org.springframework.stereotype.Component;

@Component
public class ExecutorPropertiesMigration extends PropertiesMigrationPostProcessor {

    @Override
    public PartialFunction<String, String> migrate() {
        // Keys arrive already normalized, so executor.poolSize becomes asg.executor.poolSize, and
        // any other key yields empty and is not migrated.
        return property -> property.startsWith("executor") ? Optional.of("asg." + property) : Optional.empty();
    }
}
