package com.syvevan.services.common.encryption.keyczar.keystore;

import com.syvevan.services.common.encryption.CypherException;
import com.syvevan.services.common.encryption.keyczar.KeyczarKeystore;

import java.util.Map;

import org.keyczar.enums.KeyPurpose;

/**
 * A key set held in memory, read from the given keys and metadata. With no keys or no metadata a
 * new key set with one primary key is created.
 */
public class KeyczarMapKeystore extends KeyczarKeystore {

    public KeyczarMapKeystore(Map<Integer, AsgKeyczarKey> keys, String metadataJson) throws CypherException {
        if (keys == null || keys.isEmpty() || metadataJson == null || metadataJson.isEmpty()) {
            metadata = createMetadata();
            generateKeyInternal();
        } else {
            metadata = KeyczarMetadata.read(metadataJson);
            keys.forEach((version, key) -> {
                this.keys.put(version, key);
                keyHashMap.put(key.hashCode(), key);
            });
        }
    }

    @Override
    protected KeyczarMetadata createMetadata() {
        return new KeyczarMetadata("Asg Crypt", KeyPurpose.DECRYPT_AND_ENCRYPT, type);
    }

    @Override
    protected KeyczarMetadata cloneMetadata(KeyczarMetadata theMetadata) {
        KeyczarMetadata metadata = createMetadata();
        theMetadata.getVersions().forEach(metadata::addVersion);
        return metadata;
    }
}
