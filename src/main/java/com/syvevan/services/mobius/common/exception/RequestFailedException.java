package com.syvevan.services.mobius.common.exception;

/**
 * A call to a content server service did not succeed.
 */
public class RequestFailedException extends RuntimeException {

    public RequestFailedException(String message) {
        super(message);
    }
}
