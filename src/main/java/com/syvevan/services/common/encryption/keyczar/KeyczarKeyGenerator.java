package com.syvevan.services.common.encryption.keyczar;

import com.syvevan.services.common.exceptions.InternalErrorException;
import com.google.common.base.Charsets;
import com.google.common.io.BaseEncoding;

import org.keyczar.DefaultKeyType;
import org.keyczar.KeyczarKey;
import org.keyczar.exceptions.KeyczarException;

/**
 * Class should be used as generator of keys, handled by
 * Keyczar encryption in this project
 */
public final class KeyczarKeyGenerator {

    private static final KeyczarKeyGenerator INSTANCE = new KeyczarKeyGenerator();

    private KeyczarKeyGenerator() {
    }

    public static KeyczarKeyGenerator getInstance() {
        return INSTANCE;
    }

    /**
     * Method generates new Base64 encoded key
     *
     * @return encoded key as an instance of {@link String}
     * @throws InternalErrorException in case of problems
     */
    public String generateBase64EncodedKey() {
        try {
            KeyczarKey keyczarKey = DefaultKeyType.AES.getBuilder().generate(DefaultKeyType.AES.applyDefaultParameters(null));
            return BaseEncoding.base64Url().omitPadding().encode(keyczarKey.toString().getBytes(Charsets.UTF_8));
        } catch (KeyczarException e) {
            throw new InternalErrorException("Error while generating key", e);
        }
    }

}
