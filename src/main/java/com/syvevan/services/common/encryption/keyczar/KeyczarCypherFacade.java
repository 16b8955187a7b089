/*
 * Encrypts with the factory's Keyczar cypher, fetched once in the constructor, but sends
 * decryption back through the factory itself rather than that cypher.
 */
package com.syvevan.services.common.encryption.keyczar;

import com.syvevan.services.common.encryption.Cypher;
import com.syvevan.services.common.encryption.CypherException;
import com.syvevan.services.common.encryption.CypherFacade;
import com.syvevan.services.common.encryption.CypherFactory;

public class KeyczarCypherFacade implements CypherFacade {
    private CypherFactory factory;
    private Cypher cypher;

    public KeyczarCypherFacade(CypherFactory factory) {
        this.factory = factory;
        // Held as a reference, so whatever the factory returns later does not reach this facade.
        this.cypher = factory.getKeyczarCypher();
    }

    @Override
    public String encrypt(String plainText) throws CypherException {
        return cypher.encrypt(plainText);
    }

    @Override
    public String decrypt(String encryptedData) throws CypherException {
        return factory.decrypt(encryptedData);
    }
}
