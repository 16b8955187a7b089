package com.syvevan.services.rest.client.archive.migrate.exceptions;

/**
 * The {@code ArchiveMigrationRequestFailedException} class is an unchecked exception to indicate that a failure has occurred
 * during rest service on the server.
 */
public class ArchiveMigrationRequestFailedException extends RuntimeException {
    /**
     * processResponse throws this when a non-200 reply has no usable "message" field. Being
     * unchecked, it is not covered by throws clauses that declare ArchiveMigrateException.
     */
    public ArchiveMigrationRequestFailedException() {
    }

    public ArchiveMigrationRequestFailedException(String message) {
        super(message);
    }

    public ArchiveMigrationRequestFailedException(String message, Throwable cause) {
        super(message, cause);
    }

    public ArchiveMigrationRequestFailedException(Throwable cause) {
        super(cause);
    }

    /**
     * Passes both flags to RuntimeException. Setting writableStackTrace to false skips capturing
     * the stack trace.
     */
    public ArchiveMigrationRequestFailedException(String message, Throwable cause, boolean enableSuppression, boolean writableStackTrace) {
        super(message, cause, enableSuppression, writableStackTrace);
    }
}
