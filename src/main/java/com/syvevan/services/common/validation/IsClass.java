/*
 * Declares a Bean Validation constraint for members that name a loadable class. The check itself
 * is done by the validator class listed in @Constraint. message, groups and payload are the three
 * attributes that Bean Validation requires of every constraint annotation.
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
 * The fully qualified name of a class that can be loaded.
 */
@Documented
@Constraint(validatedBy = {IsClassStringValidator.class})
@Target({ElementType.FIELD, ElementType.METHOD, ElementType.PARAMETER, ElementType.ANNOTATION_TYPE})
@Retention(RetentionPolicy.RUNTIME)
public @interface IsClass {

    // Default violation text, used when the annotation gives no message.
    String message() default "must name a class on the classpath";

    Class<?>[] groups() default {};

    Class<? extends Payload>[] payload() default {};
}
