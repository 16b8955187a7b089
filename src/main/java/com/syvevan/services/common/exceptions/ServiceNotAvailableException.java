/*
 * Unchecked error for HTTP status 503 that also carries a retryAfter value for the caller.
 * Constructors that take retryAfter override the field, and the others leave it at the default.
 */
package com.syvevan.services.common.exceptions;

public class ServiceNotAvailableException extends AsgRuntimeException {

  private static final String DEFAULT_MSG = "Service is temporarily down.";

  /**
   * Defaults to 2 * 60 = 120 and is set only by constructors, so it does not change after
   * construction.
   */
  private int retryAfter = 2 * 60; // Default

  public static String httpCode = "503";

  public ServiceNotAvailableException() {
    super(DEFAULT_ERROR_CODE, DEFAULT_MSG);
  }

  public ServiceNotAvailableException(Throwable cause) {
    super(DEFAULT_ERROR_CODE, cause.getMessage(), cause);
  }

  public ServiceNotAvailableException(Throwable cause, int retryAfter) {
    super(DEFAULT_ERROR_CODE, cause.getMessage(), cause);
    this.retryAfter = retryAfter;
  }

  public ServiceNotAvailableException(String message) {
    super(DEFAULT_ERROR_CODE, message);
  }

  public ServiceNotAvailableException(String message, int retryAfter) {
    super(DEFAULT_ERROR_CODE, message);
    this.retryAfter = retryAfter;
  }

  /**
   * RestExceptionConverter builds instances through this constructor, so a converted 503 always
   * reports the default retryAfter of 120.
   */
  public ServiceNotAvailableException(int code, String apiMessage) {
    super(code, apiMessage);
  }

  public ServiceNotAvailableException(int code, String apiMessage, int retryAfter) {
    super(code, apiMessage);
    this.retryAfter = retryAfter;
  }

  public ServiceNotAvailableException(int code, String apiMessage, Throwable cause) {
    super(code, apiMessage, cause);
  }

  public ServiceNotAvailableException(int code, String apiMessage, Throwable cause, int retryAfter) {
    super(code, apiMessage, cause);
    this.retryAfter = retryAfter;
  }

  public int getRetryAfter() {
    return retryAfter;
  }
}
