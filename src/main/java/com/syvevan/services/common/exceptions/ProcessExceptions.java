/*
 * Marks a class whose public methods ExceptionHandlingAspect wraps; runtime retention lets the
 * aspect bind the annotation.
 */
package com.syvevan.services.common.exceptions;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target({ElementType.TYPE})
@Retention(RetentionPolicy.RUNTIME)
public @interface ProcessExceptions {
}
