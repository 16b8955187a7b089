/*
 * Holds the OpenID Connect settings with their defaults, set through setters and read through
 * getters. Nested objects are created up front, so getServer(), getMapping() and
 * getServiceTokenSettings() return non-null unless a setter replaced them with null. The client
 * security filter copies the server settings and reads the service-token settings from here, while
 * OpenIDConnectFilterV2 reads the custom JWT header name. getOrder() returns a fixed 4 and has no
 * setter. The only getter with logic is getServiceUserGroups, which fills in a placeholder group.
 */
package com.syvevan.services.common.security.openidconnect;

import com.syvevan.services.common.security.Ordered;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.springframework.util.CollectionUtils;

public class OpenIDConnectConfigurationV2 implements Ordered {

    private int order = 4;

    /**
     * Separate from server.enabled, which is the flag the client filter uses to pick server mode.
     */
    private boolean enabled;

    private OpenIDConnectClientConfiguration client = new OpenIDConnectClientConfiguration();

    private boolean validate = true;

    private Mapping mapping = new Mapping();

    private boolean iamGroups;

    private boolean outbound = true;

    private String userNameField = "name";

    private String validateAgainst = "Internal";

    private String serviceAccountStartsWith = "service-account-";

    private String serviceClientVariable = "clientId";

    private String serviceUserName = "NO_USER_CONFIGURED";

    private List<String> serviceUserGroups;

    private int publicKeyCacheMinutes = 20;

    private OpenIDConnectServerConfiguration server = new OpenIDConnectServerConfiguration();

    /**
     * Defaults come in pairs: userName and userId both start as "name", and tenantName and
     * tenantId both as "tenant"; attributes starts null.
     */
    public static class Mapping {

        private String userName = "name";

        private String userId = "name";

        private String tenantName = "tenant";

        private String tenantId = "tenant";

        private String groups = "groups";

        private Map<String, String> attributes;

        public String getUserName() {
            return this.userName;
        }

        public void setUserName(final String userName) {
            this.userName = userName;
        }

        public String getUserId() {
            return this.userId;
        }

        public void setUserId(final String userId) {
            this.userId = userId;
        }

        public String getTenantName() {
            return this.tenantName;
        }

        public void setTenantName(final String tenantName) {
            this.tenantName = tenantName;
        }

        public String getTenantId() {
            return this.tenantId;
        }

        public void setTenantId(final String tenantId) {
            this.tenantId = tenantId;
        }

        public String getGroups() {
            return this.groups;
        }

        public void setGroups(final String groups) {
            this.groups = groups;
        }

        public Map<String, String> getAttributes() {
            return this.attributes;
        }

        public void setAttributes(final Map<String, String> attributes) {
            this.attributes = attributes;
        }

    }

    /**
     * Defaults to an immutable one-element list, so it must be replaced through the setter rather
     * than added to.
     */
    private List<String> urlPatterns = Collections.singletonList("/*");

    /**
     * Name of an extra request header that OpenIDConnectFilterV2 reads a raw token from; a null or
     * empty value turns that lookup off.
     */
    private String jwtHeader;

    /**
     * Setting this to null, or leaving its OIDC or internal part null, makes the client filter
     * skip that kind of token generation.
     */
    private ServiceTokenSettings serviceTokenSettings = new ServiceTokenSettings();

    private List<String> whitelistIssuers = new ArrayList<>();

    public String getValidateAgainst() { return validateAgainst; }

    public void setValidateAgainst(String validateAgainst) { this.validateAgainst = validateAgainst; }

    @Override
    public int getOrder() {
        return this.order;
    }

    public boolean isValidate() {
        return this.validate;
    }

    public void setValidate(final boolean validate) {
        this.validate = validate;
    }

    public Mapping getMapping() {
        return this.mapping;
    }

    public void setMapping(final Mapping mapping) {
        this.mapping = mapping;
    }

    public boolean isIamGroups() {
        return this.iamGroups;
    }

    public void setIamGroups(final boolean iamGroups) {
        this.iamGroups = iamGroups;
    }

    public List<String> getUrlPatterns() {
        return this.urlPatterns;
    }

    public void setUrlPatterns(final List<String> urlPatterns) {
        this.urlPatterns = urlPatterns;
    }

    public OpenIDConnectServerConfiguration getServer() {
        return this.server;
    }

    public void setServer(final OpenIDConnectServerConfiguration server) {
        this.server = server;
    }

    public boolean isOutbound() {
        return this.outbound;
    }

    public void setOutbound(final boolean outbound) {
        this.outbound = outbound;
    }

    public String getUserNameField() {
        return this.userNameField;
    }

    public void setUserNameField(final String userNameField) {
        this.userNameField = userNameField;
    }

    public String getServiceUserName() {
        return this.serviceUserName;
    }

    public void setServiceUserName(final String serviceUserName) {
        this.serviceUserName = serviceUserName;
    }

    /**
     * Replaces a null or empty list with the single group "NO_GROUPS_CONFIGURED" and stores it, so
     * later calls return that immutable list until the setter is used again.
     */
    public List<String> getServiceUserGroups() {
        if (CollectionUtils.isEmpty(this.serviceUserGroups)) {
            this.serviceUserGroups = Collections.singletonList("NO_GROUPS_CONFIGURED");
        }
        return this.serviceUserGroups;
    }

    public void setServiceUserGroups(final List<String> serviceUserGroups) {
        this.serviceUserGroups = serviceUserGroups;
    }

    public int getPublicKeyCacheMinutes() {
        return this.publicKeyCacheMinutes;
    }

    public void setPublicKeyCacheMinutes(final int publicKeyCacheMinutes) {
        this.publicKeyCacheMinutes = publicKeyCacheMinutes;
    }

    public String getServiceAccountStartsWith() {
        return this.serviceAccountStartsWith;
    }

    public void setServiceAccountStartsWith(final String serviceAccountStartsWith) {
        this.serviceAccountStartsWith = serviceAccountStartsWith;
    }

    public String getJwtHeader() {
        return jwtHeader;
    }

    public void setJwtHeader(String jwtHeader) {
        this.jwtHeader = jwtHeader;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public OpenIDConnectClientConfiguration getClient() {
        return client;
    }

    public void setClient(OpenIDConnectClientConfiguration client) {
        this.client = client;
    }

    public ServiceTokenSettings getServiceTokenSettings() {
        return serviceTokenSettings;
    }

    public void setServiceTokenSettings(ServiceTokenSettings serviceTokenSettings) {
        this.serviceTokenSettings = serviceTokenSettings;
    }

    public List<String> getWhitelistIssuers() {
        return whitelistIssuers;
    }

    public void setWhitelistIssuers(List<String> whitelistIssuers) {
        this.whitelistIssuers = whitelistIssuers;
    }

    public String getServiceClientVariable() {
        return serviceClientVariable;
    }

    public void setServiceClientVariable(String serviceClientVariable) {
        this.serviceClientVariable = serviceClientVariable;
    }
}
