/*
 * Declares key access: creating a new key and fetching the primary one.
 */
package com.syvevan.services.common.encryption;

public interface AsgKeystore {
    Key generateKey() throws CypherException;
    Key getPrimaryKey() throws CypherException;
}
