/*
 * Parses "next" or "previous" in any case by upper-casing before valueOf; any other string throws
 * IllegalArgumentException.
 */
package com.syvevan.services.mobius.common.enums;

public enum NavigationDirection {
    NEXT,
    PREVIOUS;

    public static NavigationDirection fromValue(String v) {
        return valueOf(NavigationDirection.class, v.toUpperCase());
    }
}
