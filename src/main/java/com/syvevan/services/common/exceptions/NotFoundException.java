/*
 * Unchecked error for a missing item, linked to HTTP status 404; toException("404", null) builds
 * one with code 0 and the generic message that points to the service logs.
 */
package com.syvevan.services.common.exceptions;

public class NotFoundException extends AsgRuntimeException {

    public static final String DEFAULT_MSG = "The requested item is not found.";

    public static String httpCode = "404";

    public NotFoundException() {
        super(DEFAULT_ERROR_CODE, DEFAULT_MSG);
    }

    /**
     * The cause must be non-null, since its message is read.
     */
    public NotFoundException(Throwable cause) {
        super(DEFAULT_ERROR_CODE, cause.getMessage(), cause);
    }

    public NotFoundException(String message) {
        super(DEFAULT_ERROR_CODE, message);
    }

    public NotFoundException(int code, String apiMessage) {
        super(code, apiMessage);
    }

    public NotFoundException(int code, String apiMessage, Throwable cause) {
        super(code, apiMessage, cause);
    }

}
