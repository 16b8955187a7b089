/*
 * Unchecked error for a caller who is not authenticated, tied to HTTP status 401, as opposed to
 * ForbiddenException (403), which is for a caller not authorized to perform an action.
 */
package com.syvevan.services.common.exceptions;

public class UnauthorizedException extends AsgRuntimeException {

    public static final String DEFAULT_MSG = "You are not authenticated.";

    public static String httpCode = "401";

    public UnauthorizedException() {
        super(DEFAULT_ERROR_CODE, DEFAULT_MSG);
    }

    /**
     * The cause's message becomes the API message, so the cause must not be null.
     */
    public UnauthorizedException(Throwable cause) {
        super(DEFAULT_ERROR_CODE, cause.getMessage(), cause);
    }

    public UnauthorizedException(String message) {
        super(DEFAULT_ERROR_CODE, message);
    }

    public UnauthorizedException(int code, String apiMessage) {
        super(code, apiMessage);
    }

    public UnauthorizedException(int code, String apiMessage, Throwable cause) {
        super(code, apiMessage, cause);
    }

}
