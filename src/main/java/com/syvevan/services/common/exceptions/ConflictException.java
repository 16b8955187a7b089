/*
 * Unchecked conflict error tied to HTTP status 409 through httpCode, which RestExceptionConverter
 * uses to map between the status string and this class.
 */
package com.syvevan.services.common.exceptions;

public class ConflictException extends AsgRuntimeException {

    private static final String DEFAULT_MSG = "A conflict occurred.";

    public static final String httpCode = "409";

    public ConflictException() {
        super(DEFAULT_ERROR_CODE, DEFAULT_MSG);
    }

    /**
     * Reuses the cause's message as the API message; a null cause throws NullPointerException
     * here.
     */
    public ConflictException(Throwable cause) {
        super(DEFAULT_ERROR_CODE, cause.getMessage(), cause);
    }

    public ConflictException(String message) {
        super(DEFAULT_ERROR_CODE, message);
    }

    public ConflictException(int code, String apiMessage) {
        super(code, apiMessage);
    }

    public ConflictException(String apiMessage, Throwable cause) {
        super(DEFAULT_ERROR_CODE, apiMessage, cause);
    }

    public ConflictException(int code, String apiMessage, Throwable cause) {
        super(code, apiMessage, cause);
    }

}
