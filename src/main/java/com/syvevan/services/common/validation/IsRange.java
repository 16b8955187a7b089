/*
 * Declares a Bean Validation constraint for text holding one number or a dash-joined pair. The
 * listed validator class does the check, and the three attributes are the ones Bean Validation
 * requires of every constraint.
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
 * A single number or a range of two numbers joined by a dash.
 */
@Documented
@Constraint(validatedBy = {IsRangeStringValidator.class})
@Target({ElementType.FIELD, ElementType.METHOD, ElementType.PARAMETER, ElementType.ANNOTATION_TYPE})
@Retention(RetentionPolicy.RUNTIME)
public @interface IsRange {

    // Default violation text, used when the annotation gives no message.
    String message() default "must be a number or a range such as 8000-8090";

    Class<?>[] groups() default {};

    Class<? extends Payload>[] payload() default {};
}
