/*
 * Holds the trusted-connection settings as a plain bean. inbound and outbound are independent
 * switches, and both are false until set. urlPatterns and order have defaults, so only the
 * switches and trustedKey normally need configuring.
 */
package com.syvevan.services.common.security.trustedconnection;

import com.syvevan.services.common.security.Ordered;

import java.util.Collections;
import java.util.List;

/**
 * Settings of the trusted connection (asg.security.trusted-connection): both sides share trustedKey, sent as its SHA-1 in the secret-key header.
 */
public class TrustedConnectionConfiguration implements Ordered {

    private boolean inbound;
    private boolean outbound;
    private String trustedKey;
    private List<String> urlPatterns = Collections.singletonList("/*");
    /**
     * Value reported through Ordered.getOrder; 1 unless configured.
     */
    private int order = 1;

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

    public String getTrustedKey() {
        return trustedKey;
    }

    public void setTrustedKey(String trustedKey) {
        this.trustedKey = trustedKey;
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
