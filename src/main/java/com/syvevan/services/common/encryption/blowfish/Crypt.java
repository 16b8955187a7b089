package com.syvevan.services.common.encryption.blowfish;

import org.bouncycastle.crypto.engines.BlowfishEngine;
import org.bouncycastle.crypto.modes.CFBBlockCipher;
import org.bouncycastle.crypto.params.KeyParameter;
import org.bouncycastle.crypto.params.ParametersWithIV;

/**
 * Blowfish over a buffer in place. The cipher runs in 8-bit CFB mode from a zero IV, so the length
 * is kept for any buffer size. The engine is BouncyCastle's, which takes the whole key file.
 */
public class Crypt {

    private final byte[] key;

    public Crypt(byte[] key) {
        this.key = key;
    }

    public void encrypt(byte[] buf, int len) {
        process(true, buf, len);
    }

    public void decrypt(byte[] buf, int len) {
        process(false, buf, len);
    }

    private void process(boolean forEncryption, byte[] buf, int len) {
        CFBBlockCipher cipher = new CFBBlockCipher(new BlowfishEngine(), 8);
        cipher.init(forEncryption, new ParametersWithIV(new KeyParameter(key), new byte[8]));
        cipher.processBytes(buf, 0, len, buf, 0);
    }
}
