package com.syvevan.services.common.security.exception;

import com.syvevan.services.common.exceptions.AsgRuntimeException;

/**
 * Unchecked exception that always passes code 0 to the base exception.
 */
public class SecurityVendorException extends AsgRuntimeException {

    public SecurityVendorException(String message) {
        super(0, message);
    }

    public SecurityVendorException(String message, Throwable cause) {
        super(0, message, cause);
    }
}
