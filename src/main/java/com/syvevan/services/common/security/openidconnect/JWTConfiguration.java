/*
 * Mutable settings holder for JWT handling. It holds an enabled flag that is on by default,
 * service token settings that stay null until set, and an expiry of 60 seconds by default. Through
 * Ordered it reports a fixed order of 4.
 */
package com.syvevan.services.common.security.openidconnect;

import com.syvevan.services.common.security.Ordered;

public class JWTConfiguration implements Ordered{
    /**
     * A constant, so every instance reports the same order whatever its other settings are.
     */
    private static final int ORDER = 4;

    private boolean enabled = true;
    private ServiceTokenSettings serviceTokenSettings;
    private int expireSeconds = 60;

    @Override
    public int getOrder() {
        return ORDER;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public ServiceTokenSettings getServiceTokenSettings() {
        return serviceTokenSettings;
    }

    public void setServiceTokenSettings(ServiceTokenSettings serviceTokenSettings) {
        this.serviceTokenSettings = serviceTokenSettings;
    }

    public int getExpireSeconds() {
        return expireSeconds;
    }

    public void setExpireSeconds(int expireSeconds) {
        this.expireSeconds = expireSeconds;
    }
}
