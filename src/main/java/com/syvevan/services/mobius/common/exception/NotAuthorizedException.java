/*
 * Unchecked exception that only forwards an error code, a message and an optional cause to
 * AsgRuntimeException. It uses DEFAULT_ERROR_CODE unless a code is passed in.
 */
package com.syvevan.services.mobius.common.exception;

import com.syvevan.services.common.exceptions.AsgRuntimeException;

public class NotAuthorizedException extends AsgRuntimeException {

    public NotAuthorizedException(String message) {
        super(DEFAULT_ERROR_CODE, message);
    }

    public NotAuthorizedException(String message, Throwable cause) {
        super(DEFAULT_ERROR_CODE, message, cause);
    }

    public NotAuthorizedException(Throwable cause) {
        // The cause must not be null, since its own message becomes this exception's message.
        super(DEFAULT_ERROR_CODE, cause.getMessage(), cause);
    }

    public NotAuthorizedException(int code, String apiMessage) { super(code, apiMessage); }

    public NotAuthorizedException(int code, String apiMessage, Throwable cause) {
        super(code, apiMessage, cause);

    }
}
