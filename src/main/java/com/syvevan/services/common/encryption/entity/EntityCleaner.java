package com.syvevan.services.common.encryption.entity;

/**
 * Utility class that provides methods for replacing content of {@code String} and {@code char[]}
 * fields marked with {@link Encrypted} annotation using the cleaner function.
 */
public class EntityCleaner {

    /**
     * Cleans (blanks) {@code String} and {@code char[]} fields marked with
     * {@link Encrypted} annotation.
     *
     * @param instance instance of {@link Encryptable} object.
     */
    public <T extends Encryptable> void blankOut(T instance) {
        EntityEncryptableHelper.process(instance, this::clear);
    }


    private String clear(String original) {
        return "";
    }

}
