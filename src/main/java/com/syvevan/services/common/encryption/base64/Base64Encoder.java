package com.syvevan.services.common.encryption.base64;

import com.syvevan.services.common.encryption.CypherException;
import com.syvevan.services.common.encryption.CypherFacade;
import com.google.common.base.Charsets;
import com.google.common.io.BaseEncoding;

/**
 * Cypher implementation that doesn't really apply encryption algorithms, instead it encodes text by base64 coder.
 */
public class Base64Encoder implements CypherFacade{

    @Override
    public String encrypt(String plainText) throws CypherException {
        return BaseEncoding.base64Url().omitPadding().encode(plainText.getBytes(Charsets.UTF_8));
    }

    @Override
    public String decrypt(String encryptedData) throws CypherException {
        return new String(BaseEncoding.base64Url().omitPadding().decode(encryptedData), Charsets.UTF_8);
    }
}
