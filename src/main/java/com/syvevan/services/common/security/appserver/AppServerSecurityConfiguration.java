/*
 * Holds the bound settings of the app-server filter: whether it is on, which server type vouches
 * for users, how header values map to the user and groups, the paths it covers and its place in
 * the filter order. Attributes is a nested bean created together with the outer one, so its
 * defaults apply even when no attribute is configured.
 */
package com.syvevan.services.common.security.appserver;

import com.syvevan.services.common.security.Ordered;

import java.util.Collections;
import java.util.List;

/**
 * Settings of the app-server filter (asg.security.app-server): which server vouches for the user
 * and, for CUSTOM, which headers carry the user and the groups.
 */
public class AppServerSecurityConfiguration implements Ordered {

    private boolean enabled;
    private boolean ltpatokenenabled;
    /**
     * No default, so type is null until it is configured.
     */
    private AppServerType type;
    /**
     * The field keeps its is prefix, so the accessors read isIsStripDomainEnabled and
     * setIsStripDomainEnabled. It is false unless set.
     */
    private boolean isStripDomainEnabled;
    private Attributes attributes = new Attributes();
    /**
     * The same match-all, immutable default as the other filter settings. Replace the list to
     * narrow it.
     */
    private List<String> urlPatterns = Collections.singletonList("/*");
    /**
     * 2 is the lowest of the filter defaults shown here, below encrypted connection (3), basic
     * auth (5) and the global principal filter (10).
     */
    private int order = 2;

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isLtpatokenenabled() {
        return ltpatokenenabled;
    }

    public void setLtpatokenenabled(boolean ltpatokenenabled) {
        this.ltpatokenenabled = ltpatokenenabled;
    }

    public AppServerType getType() {
        return type;
    }

    public void setType(AppServerType type) {
        this.type = type;
    }

    public boolean isIsStripDomainEnabled() {
        return isStripDomainEnabled;
    }

    public void setIsStripDomainEnabled(boolean isStripDomainEnabled) {
        this.isStripDomainEnabled = isStripDomainEnabled;
    }

    public Attributes getAttributes() {
        return attributes;
    }

    public void setAttributes(Attributes attributes) {
        this.attributes = attributes;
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

    /**
     * userName is a header name, or REMOTE_USER for the container's user; groupNames is a header
     * name whose value is split by groupSeparator.
     */
    public static class Attributes {
        /**
         * With this default the user comes from the container rather than from a header.
         */
        private String userName = "REMOTE_USER";
        /**
         * Null by default, meaning no header is named for groups.
         */
        private String groupNames;
        /**
         * With the default comma, a header value such as admin,dev names the two groups admin and
         * dev.
         */
        private String groupSeparator = ",";

        public String getUserName() {
            return userName;
        }

        public void setUserName(String userName) {
            this.userName = userName;
        }

        public String getGroupNames() {
            return groupNames;
        }

        public void setGroupNames(String groupNames) {
            this.groupNames = groupNames;
        }

        public String getGroupSeparator() {
            return groupSeparator;
        }

        public void setGroupSeparator(String groupSeparator) {
            this.groupSeparator = groupSeparator;
        }
    }
}
