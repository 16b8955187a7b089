/*
 * Unchecked error for HTTP status 428, separate from PreConditionFailedException (412); it also
 * has no default message, so constructing one requires a message or a cause.
 */
package com.syvevan.services.common.exceptions;

public class PreconditionRequiredException extends AsgRuntimeException {

  public static final String httpCode = "428";

  public PreconditionRequiredException(Throwable cause) {
    super(DEFAULT_ERROR_CODE, cause.getMessage(), cause);
  }

  public PreconditionRequiredException(String message) {
    super(DEFAULT_ERROR_CODE, message);
  }

  public PreconditionRequiredException(int code, String apiMessage) {
    super(code, apiMessage);
  }

  public PreconditionRequiredException(int code, String apiMessage, Throwable cause) {
    super(code, apiMessage, cause);
  }

}
