/*
 * Accepts a string only when it names a class that Class.forName can find and load.
 */
package com.syvevan.services.common.validation;

import javax.validation.ConstraintValidator;
import javax.validation.ConstraintValidatorContext;

public class IsClassStringValidator implements ConstraintValidator<IsClass, String> {

    @Override
    public boolean isValid(String value, ConstraintValidatorContext context) {
        // Null fails here instead of being left to @NotNull.
        return value != null && hasClass(value);
    }

    private boolean hasClass(String value) {
        try {
            // Loading also initializes the class, and errors other than ClassNotFoundException
            // propagate.
            Class.forName(value);
            return true;
        } catch (ClassNotFoundException ex) {
            return false;
        }
    }
}
