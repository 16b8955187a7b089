package com.syvevan.services.common.encryption.keyczar;

import com.syvevan.services.common.encryption.keyczar.keystore.AsgKeyczarKey;

import java.util.Map;

/**
 * A keyczar key set: the keys by version number and the metadata JSON that names their status.
 */
public class EncryptionData {

    private final Map<Integer, AsgKeyczarKey> keys;
    private final String metadata;

    public EncryptionData(Map<Integer, AsgKeyczarKey> keys, String metadata) {
        this.keys = keys;
        this.metadata = metadata;
    }

    public Map<Integer, AsgKeyczarKey> getKeys() {
        return keys;
    }

    public String getMetadata() {
        return metadata;
    }
}
