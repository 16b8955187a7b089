/*
 * Holds the server-mode settings: whether the client filter creates its own tokens, a token
 * expiration time that defaults to 60, and the URI pattern that picks which request gets the
 * public-key claim.
 */
package com.syvevan.services.common.security.openidconnect;

public class OpenIDConnectServerConfiguration {

    private boolean enabled;

    private int tokenExpirationTime = 60;

    private String sendPublicKeyTo;

    public boolean isEnabled() {
        return this.enabled;
    }

    public void setEnabled(final boolean enabled) {
        this.enabled = enabled;
    }

    public int getTokenExpirationTime() {
        return this.tokenExpirationTime;
    }

    public void setTokenExpirationTime(final int tokenExpirationTime) {
        this.tokenExpirationTime = tokenExpirationTime;
    }

    public String getSendPublicKeyTo() {
        return this.sendPublicKeyTo;
    }

    public void setSendPublicKeyTo(final String sendPublicKeyTo) {
        this.sendPublicKeyTo = sendPublicKeyTo;
    }

    /**
     * Compares all three fields and treats two null sendPublicKeyTo values as equal; hashCode
     * combines the same fields with the multiplier 31, so equal objects give equal hashes.
     */
    @Override
    public boolean equals(final Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        final OpenIDConnectServerConfiguration that = (OpenIDConnectServerConfiguration) o;

        if (this.enabled != that.enabled) return false;
        if (this.tokenExpirationTime != that.tokenExpirationTime) return false;
        return this.sendPublicKeyTo != null ? this.sendPublicKeyTo.equals(that.sendPublicKeyTo) : that.sendPublicKeyTo == null;
    }

    @Override
    public int hashCode() {
        int result = this.enabled ? 1 : 0;
        result = 31 * result + this.tokenExpirationTime;
        result = 31 * result + (this.sendPublicKeyTo != null ? this.sendPublicKeyTo.hashCode() : 0);
        return result;
    }

}
