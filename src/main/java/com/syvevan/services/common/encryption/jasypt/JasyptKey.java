package com.syvevan.services.common.encryption.jasypt;

import com.syvevan.services.common.encryption.Key;

/**
 * Represents key based on jasypt library.
 *
 */
public class JasyptKey implements Key {

    private final char[] keyData;
    private final String filePath;

    /**
     * Creates the key with the specified name and key data.
     *
     * @param name    given key name.
     * @param keyData given key data.
     */
    public JasyptKey(char[] keyData, String name) {
        this.filePath = name;
        this.keyData = keyData;
    }

    /**
     * Returns the key's name.
     *
     * @return the key's name.
     */
    @Override
    public String getName() {
        return this.filePath;
    }


    /**
     * Returns the key's data.
     *
     * @return String of the key's data.
     * @deprecated Use {@link #getKeyDataAsCharArray()} instead
     */
    @Deprecated
    @Override
    public String getKeyData() {
        return new String(keyData);
    }

    @Override
    public char[] getKeyDataAsCharArray() {
        return keyData;
    }

}
