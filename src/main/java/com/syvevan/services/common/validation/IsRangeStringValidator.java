package com.syvevan.services.common.validation;

import javax.validation.ConstraintValidator;
import javax.validation.ConstraintValidatorContext;

public class IsRangeStringValidator implements ConstraintValidator<IsRange, String> {

    @Override
    public boolean isValid(String value, ConstraintValidatorContext context) {
        // Accepts digits alone, as "80", or two digit runs joined by a dash, as "8000-8090". An
        // unset value is left to @NotNull.
        return value == null || value.matches("^\\d+$") || value.matches("^(\\d+)-(\\d+)$");
    }
}
