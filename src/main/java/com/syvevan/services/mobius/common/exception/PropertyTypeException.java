package com.syvevan.services.mobius.common.exception;

/**
 * A metadata value does not fit the type of its property.
 */
public class PropertyTypeException extends Exception {

    public PropertyTypeException(String message, Throwable cause) {
        super(message, cause);
    }
}
