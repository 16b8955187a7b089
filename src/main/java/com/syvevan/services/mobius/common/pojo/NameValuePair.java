/*
 * Holds one named part of a compound id, a pair of strings with value equality. It also provides a
 * clone that copies both fields.
 */
package com.syvevan.services.mobius.common.pojo;

import java.io.Serializable;
import java.util.Objects;

/**
 * One named part of a document id, such as a repository id or a report name.
 */
public class NameValuePair implements Serializable, Cloneable {

    private static final long serialVersionUID = 1L;

    private String keyName;
    private String keyValue;

    public NameValuePair() {
    }

    public NameValuePair(String keyName, String keyValue) {
        this.keyName = keyName;
        this.keyValue = keyValue;
    }

    public String getKeyName() {
        return keyName;
    }

    public void setKeyName(String keyName) {
        this.keyName = keyName;
    }

    public String getKeyValue() {
        return keyValue;
    }

    public void setKeyValue(String keyValue) {
        this.keyValue = keyValue;
    }

    @Override
    public NameValuePair clone() {
        // Builds a new instance instead of calling super.clone. Strings are immutable, so the copy
        // shares nothing that can change under it.
        return new NameValuePair(keyName, keyValue);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        NameValuePair that = (NameValuePair) o;
        // Both fields must match, so ("repositoryId", "R1") and ("repositoryId", "R2") are
        // different parts.
        return Objects.equals(keyName, that.keyName) && Objects.equals(keyValue, that.keyValue);
    }

    @Override
    public int hashCode() {
        return Objects.hash(keyName, keyValue);
    }

    @Override
    public String toString() {
        // Prints keyName=keyValue, so a list of parts prints as [repositoryId=R1, name=X].
        return keyName + "=" + keyValue;
    }
}
