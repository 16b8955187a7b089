package com.syvevan.services.mobius.common.exception;

/**
 * A navigation answer could not be built.
 */
public class NavigationException extends Exception {

    public NavigationException(String message, Throwable cause) {
        super(message, cause);
    }
}
