/*
 * Tests the cyphers: Jasypt with a secret file, Blowfish with a generated key file and with a raw
 * key, field encryption of Encryptable entities through EntityCypher and EntityCleaner, and the
 * Base64 encoder used as a cypher.
 */
package com.syvevan.services.common.encryption;

import com.syvevan.services.common.encryption.base64.Base64Encoder;
import com.syvevan.services.common.encryption.blowfish.BlowfishCryptoUtil;
import com.syvevan.services.common.encryption.blowfish.BlowfishCypher;
import com.syvevan.services.common.encryption.entity.*;
import com.syvevan.services.common.encryption.jasypt.EncryptionProperties;
import com.syvevan.services.common.encryption.jasypt.JasyptCypher;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import static org.junit.Assert.*;

public class CyphersTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Each call builds a fresh cypher on the given secret file and calls pbeStringEncryptor before
     * handing it out, so the tests get a cypher ready to use.
     */
    private JasyptCypher jasypt(File secret) {
        JasyptCypher cypher = new JasyptCypher(new EncryptionProperties(secret.getPath(), null));
        cypher.pbeStringEncryptor();
        return cypher;
    }

    @Test
    public void jasyptCreatesItsSecretAndRefusesAnother() throws Exception {
        // The sub folder does not exist yet, so encrypting must create the parent folder along
        // with the secret.
        File secret = new File(folder.getRoot(), "sub/secret.sec");
        String encrypted = jasypt(secret).encrypt("pass");
        assertTrue(secret.exists());
        // A second cypher on the same file decrypts, so an existing secret is read back rather
        // than replaced.
        assertEquals("pass", jasypt(secret).decrypt(encrypted));
        // Another secret can't read it: mostly the padding check refuses, now and then it gives garbage.
        try {
            assertNotEquals("pass", jasypt(new File(folder.getRoot(), "other.sec")).decrypt(encrypted));
        } catch (CypherException expected) {
        }
        // An empty secret leaves a cypher that refuses to work.
        try {
            jasypt(folder.newFile("empty.sec")).encrypt("pass");
            fail();
        } catch (CypherException expected) {
        }
        // A bare file name is a secret in the working folder.
        File bare = new File("jasypt-bare-name.sec");
        bare.deleteOnExit();
        try {
            assertEquals("pass", jasypt(bare).decrypt(jasypt(bare).encrypt("pass")));
            assertTrue(bare.exists());
        } finally {
            bare.delete();
        }
    }

    @Test
    public void blowfishCypherGeneratesKeyAndRoundTrips() throws Exception {
        String keyPath = new File(folder.getRoot(), "blowfish.key").getPath();
        BlowfishCypher cypher = new BlowfishCypher(keyPath);
        // Writes a 64-byte key file; the later generateKey must fail because the file already
        // exists.
        cypher.generateKey();
        assertEquals(64, Files.size(new File(keyPath).toPath()));
        String encrypted = cypher.encrypt("odd length text");
        // The cipher text comes out as lowercase hex.
        assertTrue(encrypted.matches("[0-9a-f]+"));
        // A new cypher on the same path reads the key file to decrypt.
        assertEquals("odd length text", new BlowfishCypher(keyPath).decrypt(encrypted));
        try {
            cypher.generateKey();
            fail();
        } catch (CypherException expected) {
        }
    }

    @Test
    public void blowfishUtilDetectsTampering() throws Exception {
        // The key is 65 bytes, including the trailing NUL.
        byte[] key = "0123456789abcdef0123456789abcdef0123456789abcdef0123456789abcdef\0".getBytes();
        String encrypted = BlowfishCryptoUtil.encrypt("hello", key);
        // Two hex digits per byte, for the five plaintext bytes plus 20 more bytes.
        assertEquals(2 * (5 + 20), encrypted.length());
        assertFalse(encrypted.startsWith(String.format("%x", (int) 'h')));
        assertEquals("hello", BlowfishCryptoUtil.decrypt(encrypted, key));
        // Flips the first hex digit; decrypt must notice this and throw rather than return altered
        // text.
        String tampered = (encrypted.charAt(0) == '0' ? "1" : "0") + encrypted.substring(1);
        try {
            BlowfishCryptoUtil.decrypt(tampered, key);
            fail();
        } catch (EncryptionException expected) {
        }
    }

    public static class Inner implements Encryptable {
        @Encrypted
        char[] pin = "1234".toCharArray();
    }

    public static class Account implements Encryptable {
        @Encrypted
        String password = "pw";
        String name = "plain";
        Inner inner = new Inner();
        List<Inner> more = Collections.singletonList(new Inner());
    }

    public static class Linked extends Account {
        /**
         * Points to itself, which gives a cycle that the walk over fields must not follow forever.
         */
        Linked next = this;
    }

    @Test
    public void entityFieldsAreEncryptedNestedOnes() throws Exception {
        Account account = new Account();
        EntityCypher cypher = new EntityCypher(new Base64Encoder());
        cypher.encrypt(account);
        // With Base64Encoder as the cypher, pw becomes cHc, without padding, inside ENC(...);
        // fields without @Encrypted stay as they are.
        assertEquals("ENC(cHc)", account.password);
        assertEquals("plain", account.name);
        assertEquals("ENC(MTIzNA)", new String(account.inner.pin));
        // Nested Encryptable fields and list elements are encrypted too, char arrays included.
        assertEquals("ENC(MTIzNA)", new String(account.more.get(0).pin));
        cypher.decrypt(account);
        assertEquals("pw", account.password);
        assertArrayEquals("1234".toCharArray(), account.more.get(0).pin);

        // blankOut empties the @Encrypted fields, giving pin a zero-length char array, and leaves
        // the rest alone.
        new EntityCleaner().blankOut(account);
        assertEquals("", account.password);
        assertEquals(0, account.inner.pin.length);
        assertEquals("plain", account.name);

        // Inherited fields are encrypted too, once each, also through a cycle.
        Linked linked = new Linked();
        cypher.encrypt(linked);
        // A single ENC( shows that the inherited field was encrypted once only, despite the cycle.
        assertEquals("ENC(cHc)", linked.password);
        assertEquals("ENC(MTIzNA)", new String(linked.inner.pin));
    }

    @Test
    public void base64EncoderIsUrlSafeWithoutPadding() throws Exception {
        Base64Encoder encoder = new Base64Encoder();
        // The - in place of + shows the URL-safe alphabet.
        assertEquals("Pz8-", encoder.encrypt("??>"));
        assertEquals("??>", encoder.decrypt("Pz8-"));
    }
}
