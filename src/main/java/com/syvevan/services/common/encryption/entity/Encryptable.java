package com.syvevan.services.common.encryption.entity;

/**
 * Indicates that the entity affected by {@link Encrypted} annotation
 */
public interface Encryptable {
}
