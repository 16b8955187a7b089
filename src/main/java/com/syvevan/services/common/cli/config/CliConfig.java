package com.syvevan.services.common.cli.config;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * This annotation is to be used at the class level of the Configuration.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface CliConfig {
    /**Description of the configuration*/
    String description();
    
    /**Prefix, that needs to be used while storing the Configuration*/
    String prefix();
    
    /**Position used to order the configurations in the selection menu*/
    int indexPos();
    
    /**This flag will indicate whether the Configuration needs to be stored as a list of objects,
     * or whether a single object will be stored or updated*/
    boolean collection() default false;
}
