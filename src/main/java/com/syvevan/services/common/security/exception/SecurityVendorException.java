/*
 * Unchecked security vendor exception that always carries the inherited default error code and a
 * message, with an optional cause.
 */
package com.syvevan.services.common.security.exception;

import com.syvevan.services.common.exceptions.AsgRuntimeException;

public class SecurityVendorException extends AsgRuntimeException {

    public SecurityVendorException(String message) {
        super(DEFAULT_ERROR_CODE, message);
    }

    public SecurityVendorException(String message, Throwable cause) {
        super(DEFAULT_ERROR_CODE, message, cause);
    }
}
