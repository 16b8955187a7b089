package com.syvevan.services.common.cli.config.store;

/**
 * Store interface to persist and retrieve configurations.
 */
public interface ConfigStore {
    /**
     * Add a property to the store at the given prefix
     * @param prefix - fully qualified dot separated root paths
     * @param config - object to be saved
     * @param isCollection - if the object is a list, pass in true
     */
    void save(String prefix, Object config, boolean isCollection);

    /**
     * Read an object from the store at the given prefix.
     * @param prefix - fully qualified dot separated root paths
     * @param clz - target class to de-serialize
     * @return a de-serialized instance of type clz
     */
    Object read(String prefix, Class<?> clz);

    /**
     * Remove the object from the store at the given prefix.
     * @param prefix - fully qualified dot separated root path
     * @param config - actual object that needs match
     * @param isCollection - if deleting object from a list, pass in true
     */
    void remove(String prefix, Object config, boolean isCollection);
}
