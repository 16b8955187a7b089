/*
 * Unchecked exception the archive delete REST client throws when the service answers with any
 * status other than 200. Every constructor just passes its arguments to RuntimeException, so
 * callers need not declare it.
 */
package com.syvevan.services.rest.client.archive.delete.exceptions;

public class ArchiveDeletionRequestFailedException extends RuntimeException {
    public ArchiveDeletionRequestFailedException() {
    }

    public ArchiveDeletionRequestFailedException(String message) {
        super(message);
    }

    public ArchiveDeletionRequestFailedException(String message, Throwable cause) {
        super(message, cause);
    }

    public ArchiveDeletionRequestFailedException(Throwable cause) {
        super(cause);
    }

    public ArchiveDeletionRequestFailedException(String message, Throwable cause, boolean enableSuppression, boolean writableStackTrace) {
        super(message, cause, enableSuppression, writableStackTrace);
    }
}
