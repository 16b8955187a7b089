/*
 * Wraps another Validator and passes each standard call straight through to it. It adds one method
 * that turns a non-empty set of violations into a thrown ValidationException. Instances come from
 * AsgValidatorFactory.getValidator.
 */
package com.syvevan.services.toolkit.validation;

import java.util.Set;
import java.util.stream.Collectors;

import javax.validation.ConstraintViolation;
import javax.validation.ValidationException;
import javax.validation.Validator;
import javax.validation.executable.ExecutableValidator;
import javax.validation.metadata.BeanDescriptor;

public class AsgValidator implements Validator {

    private Validator validator;

    public AsgValidator(Validator validator) {
        this.validator = validator;
    }

    @Override
    public <T> Set<ConstraintViolation<T>> validate(T object, Class<?>... classes) {
        return validator.validate(object, classes);
    }

    /**
     * Validates against the given groups and throws if any violation is found. The message uses
     * the object's toString plus every violation, e.g. "Object X is not valid: field name must not
     * be null".
     */
    public <T> void throwExceptionIfNotValid(T object, Class<?>... classes) {
        Set<ConstraintViolation<T>> constraintViolations = validator.validate(object, classes);

        if (!constraintViolations.isEmpty()) {
            throw new ValidationException("Object " + object + " is not valid: " + joinConstraintViolations(constraintViolations));
        }
    }

    /**
     * Each violation becomes "field <path> <message>", and these are joined with commas in the
     * set's iteration order.
     */
    private <T> String joinConstraintViolations(Set<ConstraintViolation<T>> constraintViolations) {
        return constraintViolations
            .stream()
            .map(constraint -> "field " + constraint.getPropertyPath() + " " + constraint.getMessage())
            .collect(Collectors.joining(", "));
    }

    @Override
    public <T> Set<ConstraintViolation<T>> validateProperty(T object, String property, Class<?>... classes) {
        return validator.validateProperty(object, property, classes);
    }

    @Override
    public <T> Set<ConstraintViolation<T>> validateValue(Class<T> aClass, String s, Object o, Class<?>... classes) {
        return validator.validateValue(aClass, s, o, classes);
    }

    @Override
    public BeanDescriptor getConstraintsForClass(Class<?> aClass) {
        return validator.getConstraintsForClass(aClass);
    }

    @Override
    public <T> T unwrap(Class<T> aClass) {
        // Returns this wrapper when the requested type matches it, so unwrap(AsgValidator.class)
        // succeeds; other types go to the wrapped validator.
        return aClass.isInstance(this) ? (T) this : validator.unwrap(aClass);
    }

    @Override
    public ExecutableValidator forExecutables() {
        return validator.forExecutables();
    }
}
