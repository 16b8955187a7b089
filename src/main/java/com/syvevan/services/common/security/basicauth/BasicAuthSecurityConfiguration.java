/*
 * Holds the bound basic-auth settings: two independent switches for the inbound and outbound
 * sides, the paths covered and the filter order.
 */
package com.syvevan.services.common.security.basicauth;

import com.syvevan.services.common.security.Ordered;

import java.util.Collections;
import java.util.List;

/**
 * Settings of basic authentication (asg.security.basic-auth), inbound and outbound.
 */
public class BasicAuthSecurityConfiguration implements Ordered {

    /**
     * Both sides are off by default, and either one can be turned on alone.
     */
    private boolean inbound;
    private boolean outbound;
    private List<String> urlPatterns = Collections.singletonList("/*");
    /**
     * 5 lies between the app-server (2) and encrypted-connection (3) defaults and the global
     * principal filter's 10.
     */
    private int order = 5;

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
