/*
 * Adds rotation rules to Keyczar's key metadata and a way to derive the next version number; read
 * copies a parsed set's versions through the same rules.
 */
package com.syvevan.services.common.encryption.keyczar.keystore;

import org.keyczar.KeyMetadata;
import org.keyczar.KeyVersion;
import org.keyczar.enums.KeyPurpose;
import org.keyczar.enums.KeyStatus;
import org.keyczar.interfaces.KeyType;

/**
 * Keyczar metadata that keeps a single primary version: adding a new primary demotes the old one
 * to active, so a key set can be rotated.
 */
public class KeyczarMetadata extends KeyMetadata {

    public KeyczarMetadata(String name, KeyPurpose purpose, KeyType type) {
        super(name, purpose, type);
    }

    public static KeyczarMetadata read(String json) {
        KeyMetadata read = KeyMetadata.read(json);
        KeyczarMetadata metadata = new KeyczarMetadata(read.getName(), read.getPurpose(), read.getType());
        read.getVersions().forEach(metadata::addVersion);
        return metadata;
    }

    @Override
    public boolean addVersion(KeyVersion version) {
        // Demotion happens only for a new number: re-adding a primary whose number already exists
        // leaves the current primary alone. For example, with 1 primary, adding 2 as primary makes
        // 1 active.
        if (version.getStatus() == KeyStatus.PRIMARY && getVersion(version.getVersionNumber()) == null) {
            getVersions().stream()
                    .filter(existing -> existing.getStatus() == KeyStatus.PRIMARY)
                    .forEach(existing -> existing.setStatus(KeyStatus.ACTIVE));
        }
        return super.addVersion(version);
    }

    public int getNextVersionNumber() {
        // The result is the highest number plus one, not the count: versions 1 and 3 give 4, and
        // an empty set gives 1.
        return getVersions().stream().mapToInt(KeyVersion::getVersionNumber).max().orElse(0) + 1;
    }

    public boolean removeVersion(KeyVersion version) {
        return removeVersion(version.getVersionNumber());
    }

    public static KeyStatus getVersionStatus(KeyVersion version) throws ReflectiveOperationException {
        return version.getStatus();
    }
}
