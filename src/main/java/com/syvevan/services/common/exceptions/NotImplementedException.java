/*
 * Unchecked error for an operation with no implementation, tied to HTTP status 501; DEFAULT_MSG is
 * private, so the default text is reached only through the no-argument constructor.
 */
package com.syvevan.services.common.exceptions;

public class NotImplementedException extends AsgRuntimeException {

    public static final String httpCode = "501";

    private static final String DEFAULT_MSG = "Method not implemented";

    public NotImplementedException() {
        super(DEFAULT_ERROR_CODE, DEFAULT_MSG);
    }

    /**
     * Copies the cause's message into the API message.
     */
    public NotImplementedException(Throwable cause) {
        super(DEFAULT_ERROR_CODE, cause.getMessage(), cause);
    }

    public NotImplementedException(String message) {
        super(DEFAULT_ERROR_CODE, message);
    }

    public NotImplementedException(int code, String apiMessage) {
        super(code, apiMessage);
    }

    public NotImplementedException(int code, String apiMessage, Throwable cause) {
        super(code, apiMessage, cause);
    }

}
