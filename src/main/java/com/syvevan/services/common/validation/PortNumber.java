/*
 * Declares a Bean Validation constraint for port numbers. Three validator classes are listed, and
 * Bean Validation picks among them by the type of the annotated element.
 */
package com.syvevan.services.common.validation;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import javax.validation.Constraint;
import javax.validation.Payload;

/**
 * A port number, 0 to 65535.
 */
@Documented
@Constraint(validatedBy = {PortNumberIntValidator.class, PortNumberLongValidator.class, PortNumberShortValidator.class})
@Target({ElementType.FIELD, ElementType.METHOD, ElementType.PARAMETER, ElementType.ANNOTATION_TYPE})
@Retention(RetentionPolicy.RUNTIME)
public @interface PortNumber {

    // Default violation text naming the accepted bounds.
    String message() default "must be a port number from 0 to 65535";

    Class<?>[] groups() default {};

    Class<? extends Payload>[] payload() default {};
}
