/*
 * Offers only static factories; each global() call returns a new, separate GlobalPrincipal
 * builder.
 */
package com.syvevan.services.common.security;

/**
 * Entry point for building principals.
 */
public final class AsgPrincipal {

    private AsgPrincipal() {
    }

    public static GlobalPrincipal.GlobalPrincipalBuilder global() {
        return new GlobalPrincipal.GlobalPrincipalBuilder();
    }
}
