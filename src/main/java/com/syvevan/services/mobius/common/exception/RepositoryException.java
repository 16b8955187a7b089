/*
 * Unchecked exception for repository failures whose constructors only forward a code, a message
 * and an optional cause to the base exception.
 */
package com.syvevan.services.mobius.common.exception;

import com.syvevan.services.common.exceptions.AsgRuntimeException;

public class RepositoryException extends AsgRuntimeException {

    public RepositoryException(int code, String message) {
        super(code, message);
    }

    public RepositoryException(int code, String message, Throwable cause) {
        super(code, message, cause);
    }

    /**
     * Without a code, the inherited DEFAULT_ERROR_CODE is used.
     */
    public RepositoryException(String message) {
        super(DEFAULT_ERROR_CODE, message);
    }

    /**
     * The message is taken from the cause, so cause must not be null; code is 0.
     */
    public RepositoryException(Throwable cause) {
        super(DEFAULT_ERROR_CODE, cause.getMessage(), cause);
    }

    /**
     * Pairs a custom message with the default code and keeps the cause chained.
     */
    public RepositoryException(String message, Throwable cause) {
        super(DEFAULT_ERROR_CODE, message, cause);
    }
}
