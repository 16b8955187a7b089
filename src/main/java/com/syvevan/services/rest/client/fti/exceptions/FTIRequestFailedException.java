package com.syvevan.services.rest.client.fti.exceptions;

import com.syvevan.services.common.exceptions.AsgRuntimeException;

/**
 * The full-text index service answered with a status other than 200. Every constructor passes
 * code 0.
 */
public class FTIRequestFailedException extends AsgRuntimeException {

  public FTIRequestFailedException(final String message) {
    super(DEFAULT_ERROR_CODE, message);
  }
}
