package com.syvevan.services.common.encryption.blowfish;

import java.security.DigestException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * SHA-1 over a byte buffer in three steps, handed on to the JDK's MessageDigest.
 */
public class SHA1 {

    private static final int HASH_LENGTH = 20;

    private MessageDigest digest;

    public void sha1Init() {
        try {
            digest = MessageDigest.getInstance("SHA-1");
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    public void sha1Update(byte[] data, int length) {
        digest.update(data, 0, length);
    }

    /**
     * Writes the 20-byte hash into out at offset.
     */
    public void sha1Final(byte[] out, int offset) {
        try {
            digest.digest(out, offset, HASH_LENGTH);
        } catch (DigestException e) {
            throw new IllegalStateException(e);
        }
    }
}
