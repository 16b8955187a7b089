package com.syvevan.services.common.security.encryptedconnection;

import com.syvevan.services.common.encryption.CypherException;
import com.syvevan.services.common.encryption.CypherFacade;
import com.syvevan.services.common.encryption.CypherFactory;
import com.syvevan.services.common.encryption.keyczar.EncryptionData;
import com.syvevan.services.common.encryption.keyczar.keystore.AsgKeyczarKey;
import com.syvevan.services.common.encryption.keyczar.keystore.KeyczarMetadata;
import com.google.common.io.BaseEncoding;

import java.util.HashMap;
import java.util.Map;

import org.keyczar.DefaultKeyType;
import org.keyczar.KeyVersion;
import org.keyczar.enums.KeyPurpose;
import org.keyczar.enums.KeyStatus;
import org.keyczar.exceptions.KeyczarException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The utility class that deals with retrieving the cypher that wraps a keyczar encrypter to have a cypher
 * that can be used to encrypt the string.
 *
 */

public class EncryptedConnectionSecurityUtility {

    /**
     * Markers for the wrapped form of an encrypted value, as in ENC(...), with "::" available to
     * separate parts inside it.
     */
    public static final String ENC_PREFIX = "ENC(";
    public static final String ENC_SUFFIX = ")";
    public static final String SPLITTER_CONSTANT = "::";

    private static final Logger logger = LoggerFactory.getLogger(EncryptedConnectionSecurityUtility.class);

    /**
     * This method decodes the base64 url encoded key and builds a single-version AES keyczar
     * cypher from it.
     *
     * @param encryptionKey A base64 encoded key.
     * @return CypherFacade - the keyczar wrapper cypher built from the key.
     * @throws KeyczarException
     * @throws CypherException
     */
    public static CypherFacade getKeyczarEncWrapperCypherFacade(String encryptionKey) throws KeyczarException,
            CypherException {

        Map<Integer, AsgKeyczarKey> keys = new HashMap<>();
        // The key must be unpadded URL-safe base64. Characters outside that alphabet, such as '+'
        // or '/', make decode throw IllegalArgumentException. The decoded bytes are then read as
        // the key's text form in the platform charset.
        final String decodedKey = new String(BaseEncoding.base64Url().omitPadding().decode(encryptionKey));
        logger.debug("Base 64 encrypted key is decoded");
        // Map key 1 pairs this key with KeyVersion 1, which the metadata below marks as primary.
        keys.put(1, new AsgKeyczarKey(DefaultKeyType.AES.getBuilder().read(decodedKey), ""));
        // DECRYPT_AND_ENCRYPT lets the one key serve both directions of the resulting cypher.
        KeyczarMetadata metadata = new KeyczarMetadata("Asg Crypt", KeyPurpose.DECRYPT_AND_ENCRYPT, DefaultKeyType.AES);
        metadata.addVersion(new KeyVersion(1, KeyStatus.PRIMARY, false));
        EncryptionData encryptionData = new EncryptionData(keys, metadata.toString());
        return new CypherFactory(encryptionData).getKeyczarEncWrapperCypherFacade();
    }


}
