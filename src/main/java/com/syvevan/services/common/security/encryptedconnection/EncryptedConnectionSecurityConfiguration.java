/*
 * Holds the bound encrypted-connection settings: inbound and outbound switches, one global key
 * setting, a list of per-service key settings, the token age limit, a tenant switch and the filter
 * order. Each key setting is an EncryptedConnectionSettings bean holding a key, path patterns and
 * hosts. The outer toString walks into the nested settings through their own toString.
 */
package com.syvevan.services.common.security.encryptedconnection;

import com.syvevan.services.common.security.Ordered;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Settings of the encrypted connection (asg.security.encrypted-connection). The global settings
 * serve inbound calls and outbound calls no service entry matches; a token older than
 * expiryTimeInSeconds is refused.
 */
public class EncryptedConnectionSecurityConfiguration implements Ordered {

    /**
     * Both directions are off by default, as is useDefaultTenant.
     */
    private boolean inbound;
    private boolean outbound;
    /**
     * Starts as a settings object with no key, the match-all pattern and no hosts, so getGlobal is
     * non-null unless it is set to null.
     */
    private EncryptedConnectionSettings global = new EncryptedConnectionSettings();
    /**
     * Empty by default, so until entries are configured every outbound call falls back to the
     * global settings.
     */
    private List<EncryptedConnectionSettings> service = new ArrayList<>();
    /**
     * 300 seconds is five minutes. A smaller value refuses older tokens sooner.
     */
    private long expiryTimeInSeconds = 300;
    private boolean useDefaultTenant;
    /**
     * 3 lies between the app-server (2) and basic-auth (5) defaults.
     */
    private int order = 3;

    public boolean isInbound() {
        return inbound;
    }

    public void setInbound(boolean inbound) {
        this.inbound = inbound;
    }

    public boolean isOutbound() {
        return outbound;
    }

    public void setOutbound(boolean outbound) {
        this.outbound = outbound;
    }

    public EncryptedConnectionSettings getGlobal() {
        return global;
    }

    public void setGlobal(EncryptedConnectionSettings global) {
        this.global = global;
    }

    public List<EncryptedConnectionSettings> getService() {
        return service;
    }

    public void setService(List<EncryptedConnectionSettings> service) {
        this.service = service;
    }

    public long getExpiryTimeInSeconds() {
        return expiryTimeInSeconds;
    }

    public void setExpiryTimeInSeconds(long expiryTimeInSeconds) {
        this.expiryTimeInSeconds = expiryTimeInSeconds;
    }

    public boolean isUseDefaultTenant() {
        return useDefaultTenant;
    }

    public void setUseDefaultTenant(boolean useDefaultTenant) {
        this.useDefaultTenant = useDefaultTenant;
    }

    @Override
    public int getOrder() {
        return order;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    /**
     * Printed without any key.
     */
    @Override
    public String toString() {
        // The global entry and each service entry print through
        // EncryptedConnectionSettings.toString, and that is what keeps every key out of the
        // result.
        return "EncryptedConnectionSecurityConfiguration{inbound=" + inbound + ", outbound=" + outbound
                + ", global=" + global + ", service=" + service + ", expiryTimeInSeconds=" + expiryTimeInSeconds
                + ", useDefaultTenant=" + useDefaultTenant + ", order=" + order + '}';
    }

    /**
     * A key, as KeyczarKeyGenerator makes it, for calls whose path matches urlPatterns and, when
     * hosts is not empty, whose host is listed.
     */
    public static class EncryptedConnectionSettings {
        /**
         * Null until it is configured, and toString never prints it.
         */
        private String encryptionKey;
        private List<String> urlPatterns = Collections.singletonList("/*");
        /**
         * An empty list means the host is not checked, only the path patterns.
         */
        private List<String> hosts = new ArrayList<>();

        public String getEncryptionKey() {
            return encryptionKey;
        }

        public void setEncryptionKey(String encryptionKey) {
            this.encryptionKey = encryptionKey;
        }

        public List<String> getUrlPatterns() {
            return urlPatterns;
        }

        public void setUrlPatterns(List<String> urlPatterns) {
            this.urlPatterns = urlPatterns;
        }

        public List<String> getHosts() {
            return hosts;
        }

        public void setHosts(List<String> hosts) {
            this.hosts = hosts;
        }

        @Override
        public String toString() {
            return "EncryptedConnectionSettings{urlPatterns=" + urlPatterns + ", hosts=" + hosts + '}';
        }
    }
}
