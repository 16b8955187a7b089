/*
 * Holds the settings for the two kinds of token a service makes for its own outbound calls.
 * internalConfig covers tokens the service signs itself, and oidcConfig covers tokens fetched from
 * a provider. Both nested objects and every list start non-null and empty. A binder can therefore
 * fill them field by field, and callers can read them without null checks unless a setter is
 * handed null.
 */
package com.syvevan.services.common.security.openidconnect;

import java.util.ArrayList;
import java.util.List;

/**
 * Tokens a service makes for its own outbound calls: internal tokens signed with its own key pair,
 * and client_credentials tokens from an OpenID provider.
 */
public class ServiceTokenSettings {

    /**
     * Created eagerly, so getInternalConfig returns a usable object even when nothing was
     * configured.
     */
    private InternalConfigInfo internalConfig = new InternalConfigInfo();
    private OidcConfigInfo oidcConfig = new OidcConfigInfo();

    public InternalConfigInfo getInternalConfig() {
        return internalConfig;
    }

    public void setInternalConfig(InternalConfigInfo internalConfig) {
        this.internalConfig = internalConfig;
    }

    public OidcConfigInfo getOidcConfig() {
        return oidcConfig;
    }

    public void setOidcConfig(OidcConfigInfo oidcConfig) {
        this.oidcConfig = oidcConfig;
    }

    /**
     * Base64 X.509 public key and PKCS#8 private key; calls to urlPatterns get an internal token
     * valid for expireSeconds.
     */
    public static class InternalConfigInfo {
        private String publicKey;
        private String privateKey;
        /**
         * Token lifetime in seconds; 60 unless configured.
         */
        private int expireSeconds = 60;
        /**
         * Starts as an empty mutable list that a binder can add to; the setter replaces the whole
         * list.
         */
        private List<String> urlPatterns = new ArrayList<>();

        public String getPublicKey() {
            return publicKey;
        }

        public void setPublicKey(String publicKey) {
            this.publicKey = publicKey;
        }

        public String getPrivateKey() {
            return privateKey;
        }

        public void setPrivateKey(String privateKey) {
            this.privateKey = privateKey;
        }

        public int getExpireSeconds() {
            return expireSeconds;
        }

        public void setExpireSeconds(int expireSeconds) {
            this.expireSeconds = expireSeconds;
        }

        public List<String> getUrlPatterns() {
            return urlPatterns;
        }

        public void setUrlPatterns(List<String> urlPatterns) {
            this.urlPatterns = urlPatterns;
        }
    }

    /**
     * Provider-side settings. serviceTokenUrl and tenantCode apply to the whole block,
     * serviceTokens lists the registered clients, and generateTokens lists URL patterns together
     * with the token name and scopes to use for them.
     */
    public static class OidcConfigInfo {
        private String serviceTokenUrl;
        private String tenantCode;
        /**
         * Empty by default; each entry carries its own client id, secret and scopes.
         */
        private List<ServiceTokenInfo> serviceTokens = new ArrayList<>();
        /**
         * Empty by default; each entry's name refers to a service token by name, as its class
         * comment says.
         */
        private List<GenerateTokenSetting> generateTokens = new ArrayList<>();

        public String getServiceTokenUrl() {
            return serviceTokenUrl;
        }

        public void setServiceTokenUrl(String serviceTokenUrl) {
            this.serviceTokenUrl = serviceTokenUrl;
        }

        public String getTenantCode() {
            return tenantCode;
        }

        public void setTenantCode(String tenantCode) {
            this.tenantCode = tenantCode;
        }

        public List<ServiceTokenInfo> getServiceTokens() {
            return serviceTokens;
        }

        public void setServiceTokens(List<ServiceTokenInfo> serviceTokens) {
            this.serviceTokens = serviceTokens;
        }

        public List<GenerateTokenSetting> getGenerateTokens() {
            return generateTokens;
        }

        public void setGenerateTokens(List<GenerateTokenSetting> generateTokens) {
            this.generateTokens = generateTokens;
        }
    }

    /**
     * A client registered at the provider; serviceTokenUrl falls back to the OIDC config's.
     */
    public static class ServiceTokenInfo {
        /**
         * The name a GenerateTokenSetting uses to refer to this client.
         */
        private String name;
        private String serviceTokenUrl;
        private String clientId;
        /**
         * Kept as plain text. No toString is overridden, so Object's default toString shows only
         * the class and hash, never this value.
         */
        private String clientSecret;
        /**
         * Scopes requested for this client; empty unless configured.
         */
        private List<String> scopes = new ArrayList<>();

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getServiceTokenUrl() {
            return serviceTokenUrl;
        }

        public void setServiceTokenUrl(String serviceTokenUrl) {
            this.serviceTokenUrl = serviceTokenUrl;
        }

        public String getClientId() {
            return clientId;
        }

        public void setClientId(String clientId) {
            this.clientId = clientId;
        }

        public String getClientSecret() {
            return clientSecret;
        }

        public void setClientSecret(String clientSecret) {
            this.clientSecret = clientSecret;
        }

        public List<String> getScopes() {
            return scopes;
        }

        public void setScopes(List<String> scopes) {
            this.scopes = scopes;
        }
    }
}
