/*
 * Memberless JAX-RS name-binding marker: providers carrying it apply only to resource classes or
 * methods also annotated with it.
 */
package com.syvevan.services.common.rest.api;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import javax.ws.rs.NameBinding;

@NameBinding
@Target({ ElementType.METHOD, ElementType.TYPE })
@Retention(RetentionPolicy.RUNTIME)
public @interface ClientCaching {
}
