package com.syvevan.services.common.encryption.entity;

import com.syvevan.services.common.encryption.CypherFacade;
import com.syvevan.services.common.encryption.EncWrapper;

/**
 * Utility class that provides methods for encrypting and decrypting content of {@code String} and
 * {@code char[]} fields marked with {@link Encrypted} annotation using the cypher function.
 */
public class EntityCypher {

    private final EncWrapper encWrapper;

    public EntityCypher(CypherFacade cypherFacade) {
        this.encWrapper = new EncWrapper(cypherFacade);
    }

    /**
     * Encrypts content of all {@code String} and {@code char[]} fields of the given instance
     * of an {@link Encryptable} object.
     *
     * @param instance instance of {@link Encryptable} object.
     */
    public <T extends Encryptable> void encrypt(T instance) {
        EntityEncryptableHelper.process(instance, encWrapper::encrypt);
    }

    /**
     * Decrypts content of all {@code String} and {@code char[]} fields of the given instance
     * of an {@link Encryptable} object.
     *
     * @param instance instance of {@link Encryptable} object.
     */
    public <T extends Encryptable> void decrypt(T instance) {
        EntityEncryptableHelper.process(instance, encWrapper::decrypt);
    }



}
