/*
 * Holds AES Keyczar keys in memory and serves them to the Keyczar Crypter as a KeyczarReader. Keys
 * live in two maps, one keyed by version number and one by hash code, and each mutator keeps both
 * maps in step with the metadata. After generateKey, updateKeys or removeNotPrimaryKeys, the
 * linked KeyczarCypher is refreshed, so setCypher must have been called first. Subclasses supply
 * the metadata type and may persist keys by overriding the protected hooks.
 */
package com.syvevan.services.common.encryption.keyczar;

import com.syvevan.services.common.encryption.AsgKeystore;
import com.syvevan.services.common.encryption.CypherException;
import com.syvevan.services.common.encryption.Key;
import com.syvevan.services.common.encryption.keyczar.keystore.AsgKeyVersion;
import com.syvevan.services.common.encryption.keyczar.keystore.AsgKeyczarKey;
import com.syvevan.services.common.encryption.keyczar.keystore.KeyczarMetadata;

import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.crypto.Cipher;

import org.keyczar.DefaultKeyType;
import org.keyczar.HmacKey;
import org.keyczar.KeyVersion;
import org.keyczar.KeyczarKey;
import org.keyczar.enums.KeyStatus;
import org.keyczar.exceptions.BadVersionException;
import org.keyczar.exceptions.KeyczarException;
import org.keyczar.interfaces.KeyType;
import org.keyczar.interfaces.KeyczarReader;
import org.keyczar.keyparams.AesKeyParameters;
import org.keyczar.keyparams.KeyParameters;
import org.keyczar.util.Util;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class KeyczarKeystore implements KeyczarReader, AsgKeystore {
    public static final String DATE_PATTERN = "yyyyMMddHHmm";
    /**
     * Formats the current time to the minute as a 12-digit stamp that serves as the base of new
     * key names.
     */
    protected final SimpleDateFormat dateFormatter = new SimpleDateFormat(DATE_PATTERN);
    protected final KeyType type = DefaultKeyType.AES;
    /**
     * Maps version number to key; getKey(int) serves the Crypter from this map.
     */
    protected final Map<Integer, AsgKeyczarKey> keys;
    //In order to make lookup easier we store keys by HashCode
    protected final Map<Integer, AsgKeyczarKey> keyHashMap;
    protected KeyczarMetadata metadata;
    /**
     * Set by the KeyczarCypher constructor. Until then it is null, and generateKey refuses to run.
     */
    private KeyczarCypher cypher;
    private final Logger log = LoggerFactory.getLogger(this.getClass());

    public KeyczarKeystore() {
        keys = new HashMap<>();
        keyHashMap = new HashMap<>();
    }

    public void setCypher(KeyczarCypher cypher) {
        this.cypher = cypher;
    }

    protected abstract KeyczarMetadata createMetadata();

    protected abstract KeyczarMetadata cloneMetadata(KeyczarMetadata theMetadata);

    protected String generateKeyName() {
        return dateFormatter.format(new Date());
    }

    /**
     * Method generates new secret key, adds it to metadata as primary version
     * and refreshes the cypher
     *
     * @return generated {@link Key} object
     * @throws CypherException in case of generation exception
     */
    @Override
    public Key generateKey() throws CypherException {
        // Without a cypher to refresh, the Crypter would keep using the old primary key.
        if (cypher == null) {
            throw new CypherException("KeyczarCypher is not set for current Keystore.");
        }
        AsgKeyczarKey newKey = generateKeyInternal();
        cypher.refreshKeys();
        return newKey;
    }

    /**
     * Method generates new key and adds it to metadata
     *
     * @return new generated key
     * @throws CypherException in case of error
     */
    protected AsgKeyczarKey generateKeyInternal() throws CypherException {
        // The name is fixed before the loop, so every retry reuses it.
        String newKeyFile = generateKeyName();
        AsgKeyczarKey newKey;
        do {
            try {
                // Use AES key max length allowed by the current JRE
                AesKeyParameters keyParams =  new AesKeyParameters() {
                    @Override
                    public int getKeySize() throws KeyczarException {
                        // The size is 128 bits unless the JRE allows unlimited AES keys, in which
                        // case getMaxAllowedKeyLength returns Integer.MAX_VALUE and 256 is used. A
                        // missing AES algorithm is logged and falls back to 128.
                        int maxsize = 128;
                        try {
                            if (Integer.MAX_VALUE == Cipher.getMaxAllowedKeyLength("AES")) {
                                maxsize = 256;
                            }
                        } catch ( NoSuchAlgorithmException e) {
                            log.error("No Such Algorithm Exception ",e);
                        }
                        return maxsize;
                    }

                    public HmacKey getHmacKey() throws KeyczarException {
                        // The default HMAC-SHA1 key size is in bits, so it is divided by 8 to get
                        // the number of random bytes.
                        KeyParameters params = DefaultKeyType.HMAC_SHA1.applyDefaultParameters(null);
                        return new HmacKey(Util.rand(params.getKeySize() / 8));
                    }
                };

                KeyczarKey key = type.getBuilder().generate(keyParams);
                newKey = new AsgKeyczarKey(key, newKeyFile);
            } catch (KeyczarException e) {
                throw new CypherException("Failed to generate new key", e);
            }
        } while (keyHashMap.containsKey(newKey.hashCode()));
        // The version number is taken only after the loop. The new version is added as PRIMARY,
        // then both maps are updated so that metadata and maps agree.
        int nextVersion = metadata.getNextVersionNumber();
        AsgKeyVersion newVersion = new AsgKeyVersion(nextVersion, KeyStatus.PRIMARY, newKeyFile);
        metadata.addVersion(newVersion);
        keys.put(nextVersion, newKey);
        keyHashMap.put(newKey.hashCode(), newKey);
        return newKey;
    }

    @Override
    public Key getPrimaryKey() throws CypherException {
        try {
            // Metadata can name a primary version whose key is missing from keys; that case is
            // reported as a CypherException instead of returning null.
            Integer version = metadata.getPrimaryVersion().getVersionNumber();
            AsgKeyczarKey key = keys.get(version);
            if (key == null) {
                throw new CypherException("No primary key found");
            }
            return key;
        } catch (KeyczarException e) {
            throw new CypherException("Failed to get primary key", e);
        }
    }

    /**
     * @see org.keyczar.interfaces.KeyczarReader#getKey(int) 
     */
    public String getKey(int version) throws KeyczarException {
        // The Crypter fetches each key by version number through this method.
        AsgKeyczarKey key = keys.get(version);
        if (key != null) {
            return key.toString();
        } else {
            // The version is cast to a byte for the exception, so for example 300 is reported as
            // 44.
            throw new BadVersionException((byte) version);
        }
    }

    /**
     * @see org.keyczar.interfaces.KeyczarReader#getKey()
     */
    public String getKey() throws KeyczarException {
        // Returns the primary key's string form, which KeyczarCypher.sign uses as its secret.
        return getKey(metadata.getPrimaryVersion().getVersionNumber());
    }

    /**
     * @see org.keyczar.interfaces.KeyczarReader#getMetadata() 
     */
    public String getMetadata() throws KeyczarException {
        return metadata.toString();
    }

    public Map<Integer, AsgKeyczarKey> getKeys() {
        // Returns a copy, so callers can keep a snapshot of the keys from before a later change.
        return new HashMap<>(keys);
    }

    public void updateKeys(EncryptionData encData) throws CypherException {
        // Null or empty metadata is rejected before anything is parsed.
        if ((encData.getMetadata() == null) || encData.getMetadata().isEmpty()) {
            throw new IllegalArgumentException("Empty metadata string");
        } else {
            // The store changes only once the new metadata and keys are found to match.
            KeyczarMetadata newMetadata = KeyczarMetadata.read(encData.getMetadata());
            // The sizes must match and every metadata version must have a key; both checks run
            // before any state is touched, so a rejected update leaves the store unchanged.
            if (encData.getKeys().size() == newMetadata.getVersions().size()) {
                List<KeyVersion> versions = newMetadata.getVersions();
                for (KeyVersion version : versions) {
                    if (encData.getKeys().get(version.getVersionNumber()) == null) {
                        throw new IllegalArgumentException("Failed to get key from map " + version.getVersionNumber());
                    }
                }
                metadata = newMetadata;
                // Both maps are cleared and refilled from encData, so no key held before the
                // update survives.
                keys.clear();
                keyHashMap.clear();
                for (KeyVersion version : versions) {
                    AsgKeyczarKey key = encData.getKeys().get(version.getVersionNumber());
                    keys.put(version.getVersionNumber(), key);
                    keyHashMap.put(key.hashCode(), key);
                }
            } else {
                throw new IllegalArgumentException("Keys map size is not equals to metadata size");
            }

        }
        // Rebuilds the Crypter so it uses the new metadata and primary key.
        cypher.refreshKeys();
    }

    public void removeNotPrimaryKeys() throws CypherException {
        // Loops over a copy because removeVersion changes the metadata's own version list.
        for (KeyVersion version : new ArrayList<>(metadata.getVersions())) {
            try {
                if (KeyStatus.PRIMARY != KeyczarMetadata.getVersionStatus(version)) {
                    // A non-primary version with no stored key keeps its metadata entry; only
                    // versions that have a stored key are dropped from the metadata and from both
                    // maps.
                    AsgKeyczarKey key = keys.remove(version.getVersionNumber());
                    if (key != null) {
                        metadata.removeVersion(version);
                        keyHashMap.remove(key.hashCode());
                    }
                }
            } catch (ReflectiveOperationException e) {
                throw new CypherException("Failed to remove key", e);
            }
        }
        cypher.refreshKeys();
    }

}
