/*
 * Signs and checks document ids with Blowfish. The values of an id's name/value pairs, minus the
 * signature and managed pairs, are concatenated and encrypted under a shared key, and that
 * ciphertext travels in the id as a signature pair. validateDocid decrypts the pair and compares
 * it with a fresh serialization of the same pairs, so signing and checking must see the same
 * values. All methods share one static key, loaded lazily from docIdCryptoKeyFile in the security
 * keys folder or injected by setCryptoKeyData; decryptData decrypts any string with that key.
 */
package com.syvevan.services.mobius.common.docid.util;

import com.syvevan.services.common.encryption.EncryptionException;
import com.syvevan.services.common.encryption.blowfish.BlowfishCryptoUtil;
import com.syvevan.services.config.sections.LocalFileStorage;
import com.syvevan.services.mobius.common.pojo.AdapterDocumentId;
import com.syvevan.services.mobius.common.pojo.NameValuePair;

import java.io.IOException;
import java.nio.file.Path;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class BlowFishUtil {
    private static final Logger logger = LoggerFactory.getLogger(BlowFishUtil.class);
    /**
     * Read once at class load, so a later change of log level does not turn the mismatch dump in
     * validateDocid on or off.
     */
    private static final boolean isDebugEnabled = logger.isDebugEnabled();
    private static final String SIGNATURE = "signature";

    private static final String MANAGED = "managed";
    private static final String CRYPTOKEYFILE = "docid.cryptoKeyFile";

    /**
     * Shared key for every method; null means not yet loaded, and the next sign, check or decrypt
     * call reads it from the key file.
     */
    private static byte[] cryptoKeyData = null;

    private BlowFishUtil() {
    }

    public static String decryptData(String encryptedKey) throws EncryptionException {
        logger.debug("Received request for decrypting data...");
        String decryptedData = null;

        // A null input returns null without loading the key.
        if (encryptedKey != null) {
            if (cryptoKeyData == null) {
                logger.debug("Cryptokey data missing ...");
                initializeCryptoKeyData();
            }
            decryptedData = BlowfishCryptoUtil.decrypt(encryptedKey, cryptoKeyData);
        }
        return decryptedData;
    }

    /**
     * Loads the document id key file from the security keys folder, the key MessageDigestUtil
     * signs with.
     */
    private static synchronized void initializeCryptoKeyData() throws EncryptionException {
        // Rechecked under the class lock so that concurrent first callers read the file once; the
        // loaded key stays until setCryptoKeyData replaces it.
        if (cryptoKeyData != null) {
            return;
        }
        Path keyPath = LocalFileStorage.getSecurityKeysFolderPath().resolve("docIdCryptoKeyFile");
        if (!keyPath.toFile().exists()) {
            throw new EncryptionException("docIdCryptoFile is not found in following location " + keyPath);
        }
        try {
            cryptoKeyData = BlowfishCryptoUtil.loadKeyData(keyPath.toString());
        } catch (IOException e) {
            throw new EncryptionException(e);
        }
    }

    /**
     * Replaces the key for all later calls and bypasses the file; passing null makes the next use
     * reload from the file.
     */
    public static synchronized void setCryptoKeyData(byte[] cryptoKeyData) {
        logger.debug("Setting cryptokey data ..");
        BlowFishUtil.cryptoKeyData = cryptoKeyData;
    }

    //Create a signature as part of doc id
    public static NameValuePair createDocidSignature(AdapterDocumentId adapterDocumentId) throws EncryptionException {

        // Because serializeDocid skips the signature pair, adding this pair to the id afterwards
        // does not change what validateDocid recomputes.
        String signature = createSignature(adapterDocumentId);
        NameValuePair signaturePair = new NameValuePair();
        signaturePair.setKeyName(SIGNATURE);
        signaturePair.setKeyValue(signature);

        return signaturePair;
    }

    //Create a signature from the componented parts of the doc id
    public static String createSignature(AdapterDocumentId adapterDocumentId) throws EncryptionException {
        String serializedDocid = serializeDocid(adapterDocumentId.getNameValuePairs());
        String encryptedDocid = null;
        // A missing key file throws EncryptionException here, so the else branch below is reached
        // only if loading yields null.
        initializeCryptoKeyData();

        if (cryptoKeyData != null)
            encryptedDocid = BlowfishCryptoUtil.encrypt(serializedDocid, cryptoKeyData);
        else {
            logger.error("Missing cryptokey data creating signature");
            throw new IllegalStateException("Missing security key while signing id");
        }

        return encryptedDocid;
    }

    //Validate the doc id using the signature in the doc id
    public static boolean validateDocid(AdapterDocumentId adapterDocumentId) throws EncryptionException {
        boolean valid = false;
        String signature = extractSignature(adapterDocumentId.getNameValuePairs());
        String serializedDocid;
        String decryptedSignature;

        // An id without a signature pair is invalid, and the key is not loaded.
        if (signature != null) {

            serializedDocid = serializeDocid(adapterDocumentId.getNameValuePairs());
            initializeCryptoKeyData();

            if (cryptoKeyData != null)
                decryptedSignature = BlowfishCryptoUtil.decrypt(signature, cryptoKeyData);
            else {
                logger.error("Missing cryptokey data validating id");
                throw new IllegalStateException("Missing security key to validate id");
            }

            // Exact, case-sensitive match against the text signed earlier; leading or trailing
            // spaces on values do not matter because both sides were trimmed.
            valid = decryptedSignature.equals(serializedDocid);
            if (isDebugEnabled) {
                if (valid)
                    logger.debug("Valid signature.");
                else {
                    logger.debug("Invalid signature.");
                    logger.debug("Serialized docid:    '" + serializedDocid + "'");
                    logger.debug("Decrypted signature: '" + decryptedSignature + "'");
                }
            }
        }
        return valid;
    }

    private static String extractSignature(List<NameValuePair> signedDocArray) {
        String signature = null;

        // If several pairs are named signature, the last one wins; no match leaves null.
        for (NameValuePair nvPair : signedDocArray) {
            if (nvPair.getKeyName().equals(SIGNATURE))
                signature = nvPair.getKeyValue();
        }
        return signature;
    }

    private static String serializeDocid(List<NameValuePair> docArray) {

        StringBuilder serializedDocid = new StringBuilder();
        String keyName;

        // Null pairs are skipped.
        for (NameValuePair nvPair : docArray) {

            if (nvPair != null) {
                // signature and managed must be excluded
                keyName = nvPair.getKeyName();
                // Only values are kept, trimmed, with no names or separators: pairs a=" x", b="y "
                // and a signature pair serialize to "xy".
                if (!keyName.equals(SIGNATURE) && !keyName.equals(MANAGED))
                    serializedDocid.append(nvPair.getKeyValue().trim());
            }
        }

        return serializedDocid.toString();
    }
}
