/*
 * Unchecked exception for document id failures; MessageDigestUtil throws it, wrapping the cause,
 * when building an MD5 digest fails.
 */
package com.syvevan.services.mobius.common.docid.exception;

public class DocumentIdException extends RuntimeException {
    public DocumentIdException() {
    }

    public DocumentIdException(String msg) {
        super(msg);
    }

    public DocumentIdException(Throwable th) {
        super(th);
    }

    public DocumentIdException(String msg, Throwable th) {
        super(msg, th);
    }
}
