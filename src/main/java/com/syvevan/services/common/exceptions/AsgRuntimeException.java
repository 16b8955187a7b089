/*
 * Abstract base for the API exceptions: an unchecked exception that carries a numeric code next to
 * its message, and the message doubles as the text exposed to API callers.
 */
package com.syvevan.services.common.exceptions;

public abstract class AsgRuntimeException extends RuntimeException {

    /**
     * Code used by subclass constructors that take no explicit code.
     */
    public static final int DEFAULT_ERROR_CODE = 0;

    protected final int code;

    public AsgRuntimeException(int code, String apiMessage) {
        super(apiMessage);
        this.code = code;
    }

    public AsgRuntimeException(int code, String apiMessage, Throwable cause) {
        super(apiMessage, cause);
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    public String getApiMessage() {
        return this.getMessage();
    }

}
