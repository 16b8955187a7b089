package com.syvevan.services.common.security.exception;

import com.syvevan.services.common.exceptions.AsgRuntimeException;

/**
 * A header that carries the user identity is missing or not valid, so the user is not logged in.
 */
public class AuthorizationHeaderException extends AsgRuntimeException {

    public AuthorizationHeaderException(String message) {
        super(DEFAULT_ERROR_CODE, message);
    }
}
