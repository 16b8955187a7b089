/*
 * Tests the Keyczar cyphers built by CypherFactory: a keystore in a folder that is created,
 * rotated and reopened; keys exported as EncryptionData and loaded into other factories; the
 * ENC(...) wrapper facade; and the key generator.
 */
package com.syvevan.services.common.encryption;

import com.syvevan.services.common.encryption.keyczar.EncryptionData;
import com.syvevan.services.common.encryption.keyczar.KeyczarKeystore;
import com.syvevan.services.common.encryption.keyczar.KeyczarKeyGenerator;

import java.io.File;
import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import static org.junit.Assert.*;

public class KeyczarTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void fileKeystoreCreatesRotatesAndReadsBack() throws Exception {
        String dir = folder.getRoot().getPath();
        // A new folder gets a meta file and one key, two entries in all.
        CypherFactory factory = new CypherFactory(dir);
        assertTrue(new File(dir, "meta").exists());
        assertEquals(2, folder.getRoot().list().length);

        Cypher cypher = factory.getKeyczarCypher();
        String first = cypher.encrypt("secret");
        assertNotEquals("secret", first);
        assertEquals("secret", cypher.decrypt(first));

        // A new key becomes primary and adds a third file, and text encrypted under the first key
        // still decrypts.
        Key newKey = cypher.getKeystore().generateKey();
        assertEquals(newKey, cypher.getKeystore().getPrimaryKey());
        String second = cypher.encrypt("other");
        assertEquals("secret", cypher.decrypt(first));
        assertEquals(3, folder.getRoot().list().length);

        // Reopening the folder reads both keys and the primary from disk.
        CypherFactory reopened = new CypherFactory(dir);
        assertEquals("secret", reopened.decrypt(first));
        assertEquals("other", reopened.decrypt(second));
        assertEquals(newKey, reopened.getKeyczarCypher().getKeystore().getPrimaryKey());
    }

    @Test
    public void oldKeysAreRemovedAfterTwoRotations() throws Exception {
        String dir = folder.getRoot().getPath();
        Cypher cypher = new CypherFactory(dir).getKeyczarCypher();
        KeyczarKeystore keystore = (KeyczarKeystore) cypher.getKeystore();
        keystore.generateKey();
        Key primary = keystore.generateKey();
        // After two rotations only the primary is kept, and a reopened factory sees just that one
        // key.
        keystore.removeNotPrimaryKeys();

        Cypher reopened = new CypherFactory(dir).getKeyczarCypher();
        assertEquals(primary, reopened.getKeystore().getPrimaryKey());
        assertEquals(1, ((KeyczarKeystore) reopened.getKeystore()).getKeys().size());
        assertEquals("kept", reopened.decrypt(reopened.encrypt("kept")));
        // The older cypher still decrypts, since the primary it generated is the key the reopened
        // one uses.
        assertEquals("kept", cypher.decrypt(reopened.encrypt("kept")));
    }

    @Test
    public void keysMoveBetweenFactories() throws Exception {
        CypherFactory source = new CypherFactory(folder.getRoot().getPath());
        String encrypted = source.getKeyczarCypherFacade().encrypt("moved");
        EncryptionData exported = source.getEncryptionKeysData();

        CypherFactory copy = new CypherFactory(exported);
        assertEquals("moved", copy.decrypt(encrypted));

        // A factory built with no data has no keys, so decrypting fails with WrongCypherException
        // until the exported keys are loaded.
        CypherFactory fresh = new CypherFactory((EncryptionData) null);
        try {
            fresh.decrypt(encrypted);
            fail();
        } catch (WrongCypherException expected) {
        }
        fresh.updateKeyczarKeys(exported);
        assertEquals("moved", fresh.decrypt(encrypted));

        // A file keystore updated from another key set keeps working after a restart.
        File other = folder.newFolder();
        // Updating a folder factory writes the keys to its folder, which is why a new factory on
        // the same path can decrypt.
        new CypherFactory(other.getPath()).updateKeyczarKeys(exported);
        assertEquals("moved", new CypherFactory(other.getPath()).decrypt(encrypted));
    }

    @Test
    public void encWrapperWrapsAndPassesPlainTextThrough() throws Exception {
        CypherFacade wrapper = new CypherFactory(folder.getRoot().getPath()).getKeyczarEncWrapperCypherFacade();
        String wrapped = wrapper.encrypt("value");
        assertTrue(wrapped.startsWith("ENC(") && wrapped.endsWith(")"));
        assertEquals("value", wrapper.decrypt(wrapped));
        // Text without the ENC( wrapper comes back as it is, and an empty string stays empty.
        assertEquals("plain", wrapper.decrypt("plain"));
        assertEquals("", wrapper.encrypt(""));
    }

    @Test
    public void generatedBase64KeyIsUsableAndDistinct() {
        String key = KeyczarKeyGenerator.getInstance().generateBase64EncodedKey();
        // Only URL-safe Base64 characters appear, and two calls give different keys, so each key
        // is freshly generated.
        assertTrue(key.matches("[A-Za-z0-9_-]+"));
        assertNotEquals(key, KeyczarKeyGenerator.getInstance().generateBase64EncodedKey());
    }
}
