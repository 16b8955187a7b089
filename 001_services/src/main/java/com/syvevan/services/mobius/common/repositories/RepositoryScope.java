package com.syvevan.services.mobius.common.repositories;

public enum RepositoryScope {

    RMENABLEDONLY,
    FOLDERSERVERENABLEDONLY;

    public static ResultSetType fromString(String name) {
        return ResultSetType.valueOf(ResultSetType.class, name.toUpperCase());
    }
}
