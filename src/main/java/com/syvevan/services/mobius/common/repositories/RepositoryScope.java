/*
 * Defines two repository scopes and parses them from text, ignoring letter case.
 */
package com.syvevan.services.mobius.common.repositories;

public enum RepositoryScope {

    RMENABLEDONLY,
    FOLDERSERVERENABLEDONLY;

    public static RepositoryScope fromString(String name) {
        // Unknown names throw IllegalArgumentException; a null name throws NullPointerException.
        return RepositoryScope.valueOf(name.toUpperCase());
    }
}
