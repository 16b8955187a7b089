/*
 * Tests the custom bean validation constraints through the default validator: valid values pass,
 * null values are accepted, and each bad value is reported under its field name.
 */
package com.syvevan.services.common;

import com.syvevan.services.common.validation.IsClass;
import com.syvevan.services.common.validation.IsRange;
import com.syvevan.services.common.validation.PortNumber;

import javax.validation.ConstraintViolation;
import javax.validation.Validation;
import javax.validation.Validator;
import java.util.Set;
import java.util.stream.Collectors;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class ValidationTest {

    public static class Settings {
        @PortNumber
        int port;
        @PortNumber
        Short shortPort;
        @IsRange
        String range;
        @IsClass
        String className;

        Settings(int port, short shortPort, String range, String className) {
            this.port = port;
            this.shortPort = shortPort;
            this.range = range;
            this.className = className;
        }
    }

    private final Validator validator = Validation.buildDefaultValidatorFactory().getValidator();

    /**
     * Reduces the violations to their property paths, which for fields are the field names.
     */
    private Set<String> invalidFields(Settings settings) {
        return validator.validate(settings).stream()
                .map(ConstraintViolation::getPropertyPath).map(Object::toString)
                .collect(Collectors.toSet());
    }

    @Test
    public void validValuesPass() {
        assertEquals(Set.of(), invalidFields(new Settings(8080, (short) 80, "8000-8090", "java.lang.String")));
    }

    /**
     * Every field is a null wrapper or string, so every constraint sees null.
     */
    public static class Unset {
        @PortNumber
        Integer port;
        @PortNumber
        Short shortPort;
        @PortNumber
        Long longPort;
        @IsRange
        String range;
    }

    @Test
    public void unsetValuesAreLeftToNotNull() {
        // No violations: the constraints accept null and leave absence to NotNull.
        assertEquals(Set.of(), validator.validate(new Unset()));
    }

    @Test
    public void invalidValuesAreReported() {
        // 70000 is above the highest TCP port, 65535; -1 is negative; 8000- lacks an upper bound;
        // and no.such.Type is an unknown class name.
        assertEquals(Set.of("port", "shortPort", "range", "className"),
                invalidFields(new Settings(70000, (short) -1, "8000-", "no.such.Type")));
    }
}
