/*
 * Type-level runtime annotation that imports ServicesCoreAutoConfiguration into any Spring context
 * whose configuration class carries it.
 */
package com.syvevan.services.toolkit;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import org.springframework.context.annotation.Import;

@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
@Documented
@Import({ServicesCoreAutoConfiguration.class})
public @interface EnableCore {
}
