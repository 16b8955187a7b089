/*
 * Unchecked exception carrying only a message, so callers need not declare it.
 */
package com.syvevan.services.mobius.common.search;

public class ParsingException extends RuntimeException {
    public ParsingException(String message) {
        super(message);
    }
}
