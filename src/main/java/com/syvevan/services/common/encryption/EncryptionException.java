package com.syvevan.services.common.encryption;

/**
 * Failure of the Blowfish utilities: a missing or unreadable key, or an invalid or tampered
 * encrypted string.
 */
public class EncryptionException extends Exception {

    public EncryptionException(String message) {
        super(message);
    }

    public EncryptionException(Throwable cause) {
        super(cause);
    }
}
