/*
 * Unchecked exception for internal failures whose constructors only forward a code, an API message
 * and an optional cause to the base exception.
 */
package com.syvevan.services.mobius.common.exception;

import com.syvevan.services.common.exceptions.AsgRuntimeException;

public class InternalErrorException extends AsgRuntimeException {
    /**
     * Constructors without an explicit code pass 0 to the base exception.
     */
    public InternalErrorException(final String apiMessage) {
        super(DEFAULT_ERROR_CODE, apiMessage);
    }

    public InternalErrorException(final String apiMessage, final Throwable cause) {
        super(DEFAULT_ERROR_CODE, apiMessage, cause);
    }

    /**
     * An explicit code here replaces the inherited DEFAULT_ERROR_CODE.
     */
    public InternalErrorException(int code, final String apiMessage) {
        super(code, apiMessage);
    }

    /**
     * The cause is passed on, so the underlying failure stays chained.
     */
    public InternalErrorException(int code, final String apiMessage, final Throwable cause) {
        super(code, apiMessage, cause);
    }
}
