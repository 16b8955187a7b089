/*
 * Unchecked error for HTTP status 412; there is no no-argument constructor, so each instance is
 * given either a caller message or a cause whose message is reused.
 */
package com.syvevan.services.common.exceptions;

public class PreConditionFailedException extends AsgRuntimeException {

    public static String httpCode = "412";

    public PreConditionFailedException(Throwable cause) {
        super(DEFAULT_ERROR_CODE, cause.getMessage(), cause);
    }

    public PreConditionFailedException(String message) {
        super(DEFAULT_ERROR_CODE, message);
    }

    public PreConditionFailedException(int code, String apiMessage) {
        super(code, apiMessage);
    }

    public PreConditionFailedException(int code, String apiMessage, Throwable cause) {
        super(code, apiMessage, cause);
    }

}
