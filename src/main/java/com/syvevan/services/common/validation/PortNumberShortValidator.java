package com.syvevan.services.common.validation;

import javax.validation.ConstraintValidator;
import javax.validation.ConstraintValidatorContext;

public class PortNumberShortValidator implements ConstraintValidator<PortNumber, Short> {

    @Override
    public boolean isValid(Short value, ConstraintValidatorContext context) {
        // A short never exceeds 32767, so only the lower bound needs checking. An unset value is
        // left to @NotNull.
        return value == null || value >= 0;
    }
}
