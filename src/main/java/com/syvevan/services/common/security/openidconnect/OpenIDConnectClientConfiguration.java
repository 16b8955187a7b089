/*
 * Plain settings bean for an OpenID Connect client. It holds a JWK URL, the jwkbase value, a realm
 * for the case with no tenant (default "master"), and the acceptPublicKey flag. Equality and
 * hashing cover all four fields, so two configurations with the same values act as the same key in
 * a hash map.
 */
package com.syvevan.services.common.security.openidconnect;

import java.util.Objects;

public class OpenIDConnectClientConfiguration {
    private String jwkUrl;
    private String jwkbase;
    /**
     * This default holds until setJwkNoTenantRealm replaces it, and it can be replaced with null.
     */
    private String jwkNoTenantRealm = "master";
    /**
     * False unless it is set.
     */
    private boolean acceptPublicKey;

    public String getJwkUrl() {
        return jwkUrl;
    }

    public void setJwkUrl(String jwkURL) {
        this.jwkUrl = jwkURL;
    }

    public boolean isAcceptPublicKey() {
        return acceptPublicKey;
    }

    public void setAcceptPublicKey(boolean acceptPublicKey) {
        this.acceptPublicKey = acceptPublicKey;
    }

    public String getJwkbase() {
        return jwkbase;
    }

    public void setJwkbase(final String jwkbase) {
        this.jwkbase = jwkbase;
    }

    public String getJwkNoTenantRealm() {
        return jwkNoTenantRealm;
    }

    public void setJwkNoTenantRealm(final String jwkNoTenantRealm) {
        this.jwkNoTenantRealm = jwkNoTenantRealm;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        OpenIDConnectClientConfiguration that = (OpenIDConnectClientConfiguration) o;
        // Objects.equals is null-safe, so two null values count as equal.
        return acceptPublicKey == that.acceptPublicKey &&
                Objects.equals(jwkUrl, that.jwkUrl)
                && Objects.equals(jwkbase, that.jwkbase)
                && Objects.equals(jwkNoTenantRealm, that.jwkNoTenantRealm);
    }

    @Override
    public int hashCode() {
        return Objects.hash(jwkUrl, jwkbase, jwkNoTenantRealm, acceptPublicKey);
    }

}
