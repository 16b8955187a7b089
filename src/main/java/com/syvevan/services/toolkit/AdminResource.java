/*
 * Runtime type annotation that is itself a Spring @Component, so annotated classes are
 * component-scan candidates; service defaults to an empty string.
 */
package com.syvevan.services.toolkit;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import org.springframework.stereotype.Component;

@Target(ElementType.TYPE)
@Component
@Retention(RetentionPolicy.RUNTIME)
public @interface AdminResource {

    String service() default "";
}
