/*
 * Unchecked error for a malformed request, tied to HTTP status 400; ExceptionHandlingAspect raises
 * it when a JsonParseException escapes a wrapped method.
 */
package com.syvevan.services.common.exceptions;

public class InvalidRequestException extends AsgRuntimeException {

    public static final String DEFAULT_MSG = "A bad request was submitted.";

    public static String httpCode = "400";

    public InvalidRequestException() {
        super(DEFAULT_ERROR_CODE, DEFAULT_MSG);
    }

    /**
     * This is the aspect's path: the parse error's message becomes the API message, and the parse
     * error is kept as the cause.
     */
    public InvalidRequestException(Throwable cause) {
        super(DEFAULT_ERROR_CODE, cause.getMessage(), cause);
    }

    /**
     * Works like the cause-only form but sets an explicit error code instead of 0.
     */
    public InvalidRequestException(int code, Throwable cause) {
        super(code, cause.getMessage(), cause);
    }

    public InvalidRequestException(String message) {
        super(DEFAULT_ERROR_CODE, message);
    }

    public InvalidRequestException(String message, Throwable cause) {
        super(DEFAULT_ERROR_CODE, message, cause);
    }

    public InvalidRequestException(int code, String apiMessage) {
        super(code, apiMessage);
    }

    public InvalidRequestException(int code, String apiMessage, Throwable cause) {
        super(code, apiMessage, cause);
    }
}
