/*
 * A test on an object; ConditionalValidation turns each matching condition's class into a
 * validation group.
 */
package com.syvevan.services.common.validation.conditions;

public interface Condition {
    boolean matches(Object object);
}
