/*
 * Matches only when the object's readable "enabled" property holds Boolean true; missing
 * properties, read failures and non-Boolean values count as no match.
 */
package com.syvevan.services.common.validation.conditions;

import java.util.Optional;

import org.apache.commons.beanutils.PropertyUtils;

public class IfEnabled implements Condition {

    @Override
    public boolean matches(Object object) {
        Optional<Object> enabled = getProperty(object, "enabled");
        return enabled
            .filter(value -> value instanceof Boolean)
            .map(value -> (Boolean) value)
            .orElse(false);
    }

    private static Optional<Object> getProperty(Object object, String name) {
        try {
            // A null property value makes Optional.of throw, which the catch turns into empty, so
            // null also yields false.
            return Optional.of(PropertyUtils.getProperty(object, name));
        } catch (Exception e) {
            return Optional.empty();
        }
    }
}
