package com.syvevan.services.common.encryption;

/**
 * It indicates attempt to decrypt encrypted text that has been encrypted by
 * different cypher
 */
public class WrongCypherException extends CypherException {

    public WrongCypherException() {
	super();
    }

    public WrongCypherException(String message) {
	super(message);
    }

    public WrongCypherException(String message, Throwable cause) {
	super(message, cause);
    }

    public WrongCypherException(Throwable cause) {
	super(cause);
    }
}
