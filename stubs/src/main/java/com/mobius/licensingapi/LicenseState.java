/*
 * Stand-in for the content server's licensing API: the states a licensed option can be in.
 */
package com.mobius.licensingapi;

public enum LicenseState {
    LS_ENABLED,
    LS_DATE_ENABLED,
    LS_DATE_EXPIRED,
    LS_DISABLED;

    public boolean toBoolean() {
        return this == LS_ENABLED || this == LS_DATE_ENABLED;
    }
}
