/*
 * Implements ExceptionConverter with both methods throwing UnsupportedOperationException on every
 * call, so any conversion attempted through this class fails at runtime.
 */
package com.syvevan.services.common.exceptions;

public class MessageBusExceptionConverter implements ExceptionConverter {
    @Override
    public AsgRuntimeException toException(String code, ExcMessage excMessage) {
        throw new UnsupportedOperationException("Not implemented yet");
    }

    @Override
    public String toCode(AsgRuntimeException asgRuntimeException) {
        throw new UnsupportedOperationException("Not implemented yet");
    }
}
