/*
 * Deprecated unchecked error for bad configuration; unlike its sibling exceptions it has no
 * httpCode, so RestExceptionConverter.toCode matches no entry for it and returns "500".
 */
package com.syvevan.services.common.exceptions;

@Deprecated
public class IllegalConfigurationException extends AsgRuntimeException {

    public IllegalConfigurationException(String message) {
        super(DEFAULT_ERROR_CODE, message);
    }

    public IllegalConfigurationException(String message, Throwable cause) {
        super(DEFAULT_ERROR_CODE, message, cause);
    }

    public IllegalConfigurationException(int code, String apiMessage) {
        super(code, apiMessage);
    }

    public IllegalConfigurationException(int code, String apiMessage, Throwable cause) {
        super(code, apiMessage, cause);
    }

}
