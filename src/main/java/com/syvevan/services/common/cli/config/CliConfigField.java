package com.syvevan.services.common.cli.config;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * This annotation is to be applied at the field level for Configuration class
 * annotated with {@link CliConfig}
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface CliConfigField {
    /**
     * Whether the field needs to be encrypted, before storing
     */
    boolean encrypt() default false;

    /**
     * Short description of the attribute
     */
    String label();

    /**
     * [Optional] Default value that should be presented
     */
    String defaults() default "";

    /**
     * This flag will indicate whether the field is a key, which will be used for
     * retrieving the object in case of Update and Delete operations
     */
    boolean key() default false;
}
