/*
 * Holds the unsecured-mode settings as a plain bean. The mode is off until enabled is set.
 * username and tenant are null until configured, and urlPatterns and order have defaults.
 */
package com.syvevan.services.common.security.unsecured;

import com.syvevan.services.common.security.Ordered;

import java.util.Collections;
import java.util.List;

/**
 * Settings of the unsecured mode (asg.security.unsecured): every request without a principal runs as this user and tenant.
 */
public class UnsecuredConfiguration implements Ordered {

    private boolean enabled;
    private String username;
    private String tenant;
    private List<String> urlPatterns = Collections.singletonList("/*");
    /**
     * Value reported through Ordered.getOrder; 6 unless configured.
     */
    private int order = 6;

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getTenant() {
        return tenant;
    }

    public void setTenant(String tenant) {
        this.tenant = tenant;
    }

    public List<String> getUrlPatterns() {
        return urlPatterns;
    }

    public void setUrlPatterns(List<String> urlPatterns) {
        this.urlPatterns = urlPatterns;
    }

    @Override
    public int getOrder() {
        return order;
    }

    public void setOrder(int order) {
        this.order = order;
    }
}
