/*
 * Wraps a Keyczar Crypter built over a KeyczarKeystore to encrypt, decrypt and sign strings. The
 * constructor links the cypher and the keystore both ways. After changing its keys, the keystore
 * calls refreshKeys, which rebuilds the Crypter from the store's current metadata and keys.
 * Decryption failures that show the text is not in Keyczar form, or that it names a key the store
 * lacks, surface as WrongCypherException; all other failures surface as CypherException.
 */
package com.syvevan.services.common.encryption.keyczar;

import com.syvevan.services.common.encryption.AsgKeystore;
import com.syvevan.services.common.encryption.Cypher;
import com.syvevan.services.common.encryption.CypherException;
import com.syvevan.services.common.encryption.WrongCypherException;

import java.security.MessageDigest;

import org.keyczar.Crypter;
import org.keyczar.exceptions.BadVersionException;
import org.keyczar.exceptions.Base64DecodingException;
import org.keyczar.exceptions.KeyNotFoundException;
import org.keyczar.exceptions.KeyczarException;
import org.keyczar.exceptions.ShortCiphertextException;
import org.keyczar.util.Base64Coder;

public class KeyczarCypher implements Cypher {
    /**
     * Not final because refreshKeys replaces it; encrypt and decrypt use whichever instance was
     * built last.
     */
    private Crypter crypter;
    private final KeyczarKeystore keystore;

    public KeyczarCypher(KeyczarKeystore keystore) throws CypherException {
        if (keystore == null) {
            throw new IllegalArgumentException("Keystore null value");
        }
        this.keystore = keystore;
        // The cypher is registered before the Crypter is built, so the keystore has a cypher to
        // refresh from then on.
        keystore.setCypher(this);
        initKeyczar();
    }

    private void initKeyczar() throws CypherException {
        try {
            // The Crypter reads metadata and keys through the keystore's KeyczarReader methods, so
            // it reflects the store as it is at this call.
            crypter = new Crypter(keystore);
        } catch (KeyczarException e) {
            throw new CypherException("Failed to create KeyczarCypher", e);
        }
    }

    @Override
    public AsgKeystore getKeystore() {
        return keystore;
    }

    public void refreshKeys() throws CypherException {
        initKeyczar();
    }

    @Override
    public String encrypt(String plainText) throws CypherException {
        try {
            return crypter.encrypt(plainText);
        } catch (KeyczarException e) {
            throw new CypherException("failed to encrypt text", e);
        }
    }

    @Override
    public String decrypt(String encryptedData) throws CypherException {
        try {
            return crypter.decrypt(encryptedData);
        } catch (Base64DecodingException | ShortCiphertextException | BadVersionException | KeyNotFoundException e) {
            throw new WrongCypherException("This text was encrypted using NOT Keyczar, text - " + encryptedData, e);
        } catch (KeyczarException e) {
            throw new CypherException("Failed to decrypt text - " + encryptedData, e);
        }
    }

    @Override
    public String sign(String data) throws CypherException {
        try {
            // The digest covers the data with the primary key's string form appended, so the
            // signature changes whenever the primary key changes; the 32-byte result is returned
            // in web-safe Base64.
            MessageDigest md = MessageDigest.getInstance("SHA-256");
            String secret = keystore.getKey();
            byte[] hash = md.digest((data + secret).getBytes());
            return Base64Coder.encodeWebSafe(hash);
        } catch (Exception e) {
            throw new CypherException("Failed to sign text - " + data, e);
        }
    }
}
