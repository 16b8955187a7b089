/*
 * Two ways of combining result sets, parsed from text regardless of case.
 */
package com.syvevan.services.mobius.common.repositories;

public enum ResultSetType {

    UNION,
    INTERSECTION;

    public static ResultSetType fromString(String name) {
        return ResultSetType.valueOf(ResultSetType.class, name.toUpperCase());
    }
}
