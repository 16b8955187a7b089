package com.syvevan.services.common.validation.conditions;

import java.lang.reflect.ParameterizedType;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

import org.hibernate.validator.spi.group.DefaultGroupSequenceProvider;

/**
 * Subclasses must supply a concrete type argument, or the cast of the generic superclass fails.
 */
public abstract class ConditionalValidation<T> implements DefaultGroupSequenceProvider<T> {

    /**
     * Only conditions listed here are ever evaluated.
     */
    private static final List<Condition> SUPPORTED_CONDITIONS = Collections.singletonList(new IfEnabled());

    // Validated type, taken from the type argument given by the concrete subclass
    private Class<T> type = (Class<T>) ((ParameterizedType) getClass().getGenericSuperclass())
        .getActualTypeArguments()[0];

    // Each matching condition's class is used as a validation group, followed by the default group of the type
    @Override
    public List<Class<?>> getValidationGroups(T object) {
        // Condition groups come before the type, so their constraints are validated first.
        List<Class<?>> groups = SUPPORTED_CONDITIONS.stream()
            .filter(c -> c.matches(object))
            .map(Object::getClass)
            .collect(Collectors.toList());
        // Hibernate Validator requires the type itself in the sequence to stand for its default
        // group.
        groups.add(type);
        return groups;
    }
}
