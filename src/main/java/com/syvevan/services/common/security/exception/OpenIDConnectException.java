package com.syvevan.services.common.security.exception;

/**
 * A token could not be created, read or verified. Not an AsgRuntimeException, so callers can
 * catch the two apart.
 */
public class OpenIDConnectException extends RuntimeException {

    public OpenIDConnectException(Throwable cause) {
        super(cause);
    }

    public OpenIDConnectException(String message, Throwable cause) {
        super(message, cause);
    }
}
