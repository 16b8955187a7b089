/*
 * Reads and writes key set metadata whose versions each carry a file name. read takes the name,
 * purpose and type from Keyczar's parser but rebuilds the versions from the raw versions array as
 * AsgKeyVersion. toString does the reverse, replacing the versions that Keyczar writes with its
 * own array.
 */
package com.syvevan.services.common.encryption.keyczar.keystore;

import java.util.List;
import java.util.stream.Collectors;

import org.json.JSONArray;
import org.json.JSONObject;
import org.keyczar.KeyMetadata;
import org.keyczar.enums.KeyPurpose;
import org.keyczar.interfaces.KeyType;

/**
 * Metadata of a key set kept in a directory: each version also names the file holding its key.
 */
public class KeyczarFileMetadata extends KeyczarMetadata {

    private static final String VERSIONS = "versions";
    private static final String EXPORTABLE = "exportable";

    public KeyczarFileMetadata(String name, KeyPurpose purpose, KeyType type) {
        super(name, purpose, type);
    }

    public static KeyczarFileMetadata read(String json) {
        KeyMetadata read = KeyMetadata.read(json);
        KeyczarFileMetadata metadata = new KeyczarFileMetadata(read.getName(), read.getPurpose(), read.getType());
        JSONArray versions = new JSONObject(json).getJSONArray(VERSIONS);
        for (int i = 0; i < versions.length(); i++) {
            // Versions go through the overridden addVersion, so if several are primary, only the
            // last in the array stays primary; the earlier ones become active.
            metadata.addVersion(AsgKeyVersion.fromJson(versions.getJSONObject(i)));
        }
        return metadata;
    }

    public List<AsgKeyVersion> getAsgVersions() {
        // Versions that are plain Keyczar ones are dropped here, so toString writes only
        // AsgKeyVersion entries.
        return getVersions().stream()
                .filter(AsgKeyVersion.class::isInstance)
                .map(AsgKeyVersion.class::cast)
                .collect(Collectors.toList());
    }

    /**
     * Keyczar's writer leaves out the file name, so the versions are written here.
     */
    @Override
    public String toString() {
        JSONObject json = new JSONObject(super.toString());
        JSONArray versions = new JSONArray();
        for (AsgKeyVersion version : getAsgVersions()) {
            versions.put(new JSONObject()
                    .put(AsgKeyVersion.VERSION_NUMBER, version.getVersionNumber())
                    .put(AsgKeyVersion.STATUS, version.getStatus().name())
                    .put(EXPORTABLE, version.isExportable())
                    .put(AsgKeyVersion.FILE_NAME, version.getFileName()));
        }
        // put replaces the versions array from Keyczar's output under the same key.
        return json.put(VERSIONS, versions).toString();
    }
}
