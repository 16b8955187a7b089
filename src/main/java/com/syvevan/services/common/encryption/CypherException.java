package com.syvevan.services.common.encryption;

/**
 * Failure to encrypt, decrypt, sign or manage the keys of a cypher.
 */
public class CypherException extends Exception {

    public CypherException() {
        super();
    }

    public CypherException(String message) {
        super(message);
    }

    public CypherException(String message, Throwable cause) {
        super(message, cause);
    }

    public CypherException(Throwable cause) {
        super(cause);
    }
}
