/*
 * Exception that MobiusDBXmlRestClient throws for a non-200 reply; each constructor passes the
 * inherited DEFAULT_ERROR_CODE.
 */
package com.syvevan.services.rest.client.dbxmlentities.exceptions;

import com.syvevan.services.common.exceptions.AsgRuntimeException;

public class MobiusDBXmlRequestFailedException extends AsgRuntimeException {

  public MobiusDBXmlRequestFailedException(final String message) {
    super(DEFAULT_ERROR_CODE, message);
  }

  /**
   * The message is copied from the cause, so a null cause throws NullPointerException.
   */
  public MobiusDBXmlRequestFailedException(final Throwable cause) {
    super(DEFAULT_ERROR_CODE, cause.getMessage(), cause);
  }

  public MobiusDBXmlRequestFailedException(final String message, final Throwable cause) {
    super(DEFAULT_ERROR_CODE, message, cause);
  }
}
