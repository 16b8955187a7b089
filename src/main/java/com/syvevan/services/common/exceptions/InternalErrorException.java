/*
 * Unchecked server-side error for HTTP status 500; ExceptionHandlingAspect wraps any unexpected
 * exception in it, and RestExceptionConverter falls back to it for unknown status codes.
 */
package com.syvevan.services.common.exceptions;

public class InternalErrorException extends AsgRuntimeException {

    public static final String DEFAULT_MSG = "An error occurred on the server. Please contact your administrator.";

    public static String httpCode = "500";

    public InternalErrorException() {
        super(DEFAULT_ERROR_CODE, DEFAULT_MSG);
    }

    /**
     * This is the aspect's path: the wrapped exception's message becomes the API message, and the
     * original is kept as the cause.
     */
    public InternalErrorException(Throwable cause) {
        super(DEFAULT_ERROR_CODE, cause.getMessage(), cause);
    }

    public InternalErrorException(String message) {
        super(DEFAULT_ERROR_CODE, message);
    }

    public InternalErrorException(int code, String apiMessage) {
        super(code, apiMessage);
    }

    public InternalErrorException(String apiMessage, Throwable cause) {
        super(DEFAULT_ERROR_CODE, apiMessage, cause);
    }

    public InternalErrorException(int code, String apiMessage, Throwable cause) {
        super(code, apiMessage, cause);
    }

}
