/*
 * Unchecked error for a caller who lacks permission, linked to HTTP status 403; without arguments
 * it carries DEFAULT_MSG and error code 0.
 */
package com.syvevan.services.common.exceptions;

public class ForbiddenException extends AsgRuntimeException {

    public static final String DEFAULT_MSG = "You are not authorized to perform this action.";

    public static String httpCode = "403";

    public ForbiddenException() {
        super(DEFAULT_ERROR_CODE, DEFAULT_MSG);
    }

    /**
     * The API message is copied from the cause, so the cause must not be null.
     */
    public ForbiddenException(Throwable cause) {
        super(DEFAULT_ERROR_CODE, cause.getMessage(), cause);
    }

    public ForbiddenException(String message) {
        super(DEFAULT_ERROR_CODE, message);
    }

    public ForbiddenException(int code, String apiMessage) {
        super(code, apiMessage);
    }

    public ForbiddenException(int code, String apiMessage, Throwable cause) {
        super(code, apiMessage, cause);
    }

}
