/*
 * Holds the bound settings of the global principal filter, with one getter and setter per field
 * and the order exposed through Ordered. Both nested groups of settings start as fresh objects, so
 * getExtractRequestHeaders and getExternal return non-null values unless a setter is given null.
 */
package com.syvevan.services.common.security;

import java.util.Collections;
import java.util.List;

/**
 * Settings of the global principal filter (asg.security), which refuses requests that no earlier
 * filter gave a principal. It runs after the filters that set one.
 */
public class SecurityConfiguration implements Ordered {

    /**
     * Off by default, like syncNameWithUserId. defaultTenant stays null until it is configured.
     */
    private boolean enabled;
    /**
     * The default is an immutable single-element list that matches every path. Replace it through
     * setUrlPatterns rather than adding to it.
     */
    private List<String> urlPatterns = Collections.singletonList("/*");
    /**
     * 10 sits above the defaults of the app-server (2), encrypted-connection (3) and basic-auth
     * (5) settings.
     */
    private int order = 10;
    private String defaultTenant;
    private boolean syncNameWithUserId;
    private SecurityExtractRequestHeadersProperties extractRequestHeaders = new SecurityExtractRequestHeadersProperties();
    private SecurityExternalProperties external = new SecurityExternalProperties();

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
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

    public String getDefaultTenant() {
        return defaultTenant;
    }

    public void setDefaultTenant(String defaultTenant) {
        this.defaultTenant = defaultTenant;
    }

    public boolean isSyncNameWithUserId() {
        return syncNameWithUserId;
    }

    public void setSyncNameWithUserId(boolean syncNameWithUserId) {
        this.syncNameWithUserId = syncNameWithUserId;
    }

    public SecurityExtractRequestHeadersProperties getExtractRequestHeaders() {
        return extractRequestHeaders;
    }

    public void setExtractRequestHeaders(SecurityExtractRequestHeadersProperties extractRequestHeaders) {
        this.extractRequestHeaders = extractRequestHeaders;
    }

    public SecurityExternalProperties getExternal() {
        return external;
    }

    public void setExternal(SecurityExternalProperties external) {
        this.external = external;
    }
}
