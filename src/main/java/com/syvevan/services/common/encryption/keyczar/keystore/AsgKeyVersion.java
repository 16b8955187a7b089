/*
 * A Keyczar key version that also records the name of the file holding its key, with JSON reading
 * and equality that take that name into account.
 */
package com.syvevan.services.common.encryption.keyczar.keystore;

import org.json.JSONException;
import org.json.JSONObject;
import org.keyczar.KeyVersion;
import org.keyczar.enums.KeyStatus;

public class AsgKeyVersion extends KeyVersion {
    public static final String VERSION_NUMBER = "versionNumber";
    public static final String FILE_NAME = "fileName";
    public static final String STATUS = "status";
    private final String fileName;

    public AsgKeyVersion(int versionNumber, KeyStatus status, String fileName) {
        super(versionNumber, status, false);
        this.fileName = fileName;
    }

    public String getFileName() {
        return fileName;
    }

    static AsgKeyVersion fromJson(JSONObject json) throws JSONException {
        // versionNumber and fileName are required. The status is read with optString, so a missing
        // or unknown status makes Enum.valueOf throw IllegalArgumentException.
        return new AsgKeyVersion(json.getInt(VERSION_NUMBER),
                Enum.valueOf(KeyStatus.class, json.optString(STATUS)), json.getString(FILE_NAME));
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        if (!super.equals(o)) return false;

        AsgKeyVersion that = (AsgKeyVersion) o;

        // Two versions that are equal in Keyczar terms but stored under different file names are
        // unequal; hashCode combines the same fields so the two methods stay consistent.
        return fileName != null ? fileName.equals(that.fileName) : that.fileName == null;

    }

    @Override
    public int hashCode() {
        int result = super.hashCode();
        result = 31 * result + (fileName != null ? fileName.hashCode() : 0);
        return result;
    }
}
