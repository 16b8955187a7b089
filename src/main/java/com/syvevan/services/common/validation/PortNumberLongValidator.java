package com.syvevan.services.common.validation;

import javax.validation.ConstraintValidator;
import javax.validation.ConstraintValidatorContext;

public class PortNumberLongValidator implements ConstraintValidator<PortNumber, Long> {

    @Override
    public boolean isValid(Long value, ConstraintValidatorContext context) {
        // Accepts the full unsigned 16-bit port range, 0 to 65535 inclusive. An unset value is left
        // to @NotNull.
        return value == null || value >= 0 && value <= 65535;
    }
}
