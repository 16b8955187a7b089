/*
 * Holds the key-file location and the optional security provider name that JasyptCypher reads;
 * equality and hash code cover both fields.
 */
package com.syvevan.services.common.encryption.jasypt;

import java.io.File;
import java.util.Objects;

public class EncryptionProperties {

    /**
     * The default location lies under the user's home directory, joined with the platform
     * separator. The no-argument constructor keeps it, while the two-argument constructor replaces
     * it, even with null.
     */
    private String filename = System.getProperty("user.home") + File.separator + "asg"
            + File.separator + "security" + File.separator + "secret.sec";
    /**
     * This is null unless set; JasyptCypher passes it to Jasypt only when it is non-empty.
     */
    private String providerName;

    public EncryptionProperties(String filename, String providerName) {
        this.filename = filename;
        this.providerName = providerName;
    }

    public EncryptionProperties() {
    }

    public String getFilename() {
        return filename;
    }

    public String getProviderName() {
        return providerName;
    }

    public void setFilename(String filename) {
        this.filename = filename;
    }

    public void setProviderName(String providerName) {
        this.providerName = providerName;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        EncryptionProperties that = (EncryptionProperties) o;
        return Objects.equals(filename, that.filename)
                && Objects.equals(providerName, that.providerName);
    }

    @Override
    public int hashCode() {
        return Objects.hash(filename, providerName);
    }
}
