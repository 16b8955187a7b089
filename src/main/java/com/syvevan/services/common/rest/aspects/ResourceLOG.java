/*
 * Method annotation, kept at runtime so reflection can read it, carrying a service type string.
 */
package com.syvevan.services.common.rest.aspects;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.METHOD) 
@Retention(RetentionPolicy.RUNTIME)
public @interface ResourceLOG {
	
	/**
	 * Has no default, so every use must supply it.
	 */
	String serviceType();
   
}
