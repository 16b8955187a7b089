/*
 * Unchecked exception for rejected requests; each constructor hands a message, an optional cause
 * and either the inherited DEFAULT_ERROR_CODE or a caller's code straight to the base exception.
 */
package com.syvevan.services.mobius.common.exception;

import com.syvevan.services.common.exceptions.AsgRuntimeException;

public class InvalidRequestException extends AsgRuntimeException {
    /**
     * Constructors without an explicit code pass 0 to the base exception.
     */
    public InvalidRequestException(String message) {
        super(DEFAULT_ERROR_CODE, message);
    }

    public InvalidRequestException(String message, Throwable cause) {
        super(DEFAULT_ERROR_CODE, message, cause);
    }

    public InvalidRequestException(int code, String apiMessage) { super(code, apiMessage); }

    /**
     * Keeps the cause chained under the given code.
     */
    public InvalidRequestException(int code, String apiMessage, Throwable cause) {
        super(code, apiMessage, cause);

    }
}
