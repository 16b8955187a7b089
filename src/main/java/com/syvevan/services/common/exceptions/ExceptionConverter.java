/*
 * Maps status code strings to API exceptions and back.
 */
package com.syvevan.services.common.exceptions;

public interface ExceptionConverter {

    AsgRuntimeException toException(String code, ExcMessage excMessage);

    String toCode(AsgRuntimeException asgRuntimeException);
}
