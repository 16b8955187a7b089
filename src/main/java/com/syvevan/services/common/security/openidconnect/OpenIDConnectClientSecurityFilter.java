/*
 * Adds identity headers to outgoing JAX-RS client requests, using the principal held in the shared
 * SecurityContext. When server mode is on, each request that has a principal gets a new bearer
 * token from JWTService. Across all requests through one filter instance, at most one of those
 * tokens carries the public-key claim. When server mode is off, filter either forwards the
 * principal's own token or generates a service token from the OIDC or internal settings whose URL
 * patterns match the request path, then adds proxy headers. JWTUtility is either injected or
 * looked up from the Spring ApplicationContext on the first call, and blackListedUrls is filled
 * once by the constructors.
 */
package com.syvevan.services.common.security.openidconnect;

import com.syvevan.services.common.exceptions.AsgRuntimeException;
import com.syvevan.services.common.security.GlobalPrincipal;
import com.syvevan.services.common.security.SecurityContext;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

import javax.ws.rs.client.ClientRequestContext;
import javax.ws.rs.client.ClientRequestFilter;
import javax.ws.rs.ext.Provider;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.ApplicationContext;
import org.springframework.util.CollectionUtils;
import org.springframework.util.StringUtils;

@Provider
public class OpenIDConnectClientSecurityFilter implements ClientRequestFilter {

    private final SecurityContext securityContext;
    private final JWTService jwtService;
    /**
     * Copied from server.enabled at construction, so changing the configuration object later does
     * not switch the mode of an existing filter; the same holds for sendPublicKeyTo.
     */
    private final boolean generateJWT;
    private final OpenIDConnectConfigurationV2 openIDConnectConfigurationV2;
    private final Logger logger = LoggerFactory.getLogger(this.getClass());
    private final String sendPublicKeyTo;

    /**
     * Shared by all requests through this instance; compareAndSet in filter lets only one matching
     * request win, even under concurrent calls.
     */
    private final AtomicBoolean publicKeySent = new AtomicBoolean();

    /**
     * Set only by the first constructor; filter uses it to fetch JWTUtility when none was
     * injected.
     */
    ApplicationContext context;

    /**
     * Service-token endpoint URLs; generateForOIDCTokens generates no token for a path that any
     * entry ends with.
     */
    List<String> blackListedUrls = new ArrayList<>();

    JWTUtility jwtUtility;

    /**
     * Leaves jwtUtility null and keeps the ApplicationContext so that filter can resolve
     * JWTUtility on its first call.
     */
    public OpenIDConnectClientSecurityFilter(final SecurityContext securityContext, final JWTService jwtService,
                                             OpenIDConnectConfigurationV2 openIDConnectConfigurationV2,
                                             ApplicationContext context) {
        this.securityContext = securityContext;
        this.jwtService = jwtService;
        this.generateJWT = openIDConnectConfigurationV2.getServer().isEnabled();
        this.sendPublicKeyTo = openIDConnectConfigurationV2.getServer().getSendPublicKeyTo();
        this.openIDConnectConfigurationV2 = openIDConnectConfigurationV2;
        this.context = context;
        ServiceTokenSettings serviceTokenSettings = openIDConnectConfigurationV2.getServiceTokenSettings();
        addBlackListedUrls(serviceTokenSettings);
    }

    /**
     * Takes JWTUtility directly and leaves context null, so filter never does a bean lookup.
     */
    public OpenIDConnectClientSecurityFilter(SecurityContext securityContext, JWTService jwtService,
                                             OpenIDConnectConfigurationV2 openIDConnectConfigurationV2,
                                             JWTUtility jwtUtility) {
        this.securityContext = securityContext;
        this.jwtService = jwtService;
        this.generateJWT = openIDConnectConfigurationV2.getServer().isEnabled();
        this.sendPublicKeyTo = openIDConnectConfigurationV2.getServer().getSendPublicKeyTo();
        this.openIDConnectConfigurationV2 = openIDConnectConfigurationV2;
        this.jwtUtility = jwtUtility;
        ServiceTokenSettings serviceTokenSettings = openIDConnectConfigurationV2.getServiceTokenSettings();
        addBlackListedUrls(serviceTokenSettings);
    }

    /**
     * Null settings or null OIDC config leave the list empty. The single serviceTokenUrl is added
     * whenever it is non-null, even if empty, while per-token URLs are logged and then dropped
     * when null or empty.
     */
    private void addBlackListedUrls(ServiceTokenSettings serviceTokenSettings) {
        if (Objects.nonNull(serviceTokenSettings)) {
            ServiceTokenSettings.OidcConfigInfo oidcConfig = serviceTokenSettings.getOidcConfig();
            if (Objects.nonNull(oidcConfig)) {
                if (Objects.nonNull(oidcConfig.getServiceTokenUrl())) {
                    blackListedUrls.add(oidcConfig.getServiceTokenUrl());
                }
                if (!CollectionUtils.isEmpty(oidcConfig.getServiceTokens())) {
                    oidcConfig.getServiceTokens().stream()
                            .map(ServiceTokenSettings.ServiceTokenInfo::getServiceTokenUrl)
                            .peek(s -> logger.debug("Service url -{}", s))
                            .filter(s -> !StringUtils.isEmpty(s))
                            .forEach(blackListedUrls::add);

                }
            }
        }
    }

    /**
     * Outcomes: server mode on with no principal adds nothing; server mode on with a principal
     * adds Request-id and a created bearer token; server mode off adds Request-id, then the
     * caller's token or a generated one, plus proxy headers.
     */
    @Override
    public void filter(final ClientRequestContext requestContext) throws IOException {
        final GlobalPrincipal globalPrincipal = this.securityContext.getSubject().getGlobalPrincipal().orElse(null);
        String jwt = null;
        if (globalPrincipal != null) {
            jwt = globalPrincipal.getJwt();
        }
        // Runs only while jwtUtility is still null; once found, the bean is kept for later calls.
        if (Objects.isNull(jwtUtility) && Objects.nonNull(context)) {
            logger.debug("jwtUtility is null before fetching from context");
            jwtUtility = context.getBean(JWTUtility.class);
            logger.debug("Is jwtUtil is null - {}", Objects.isNull(jwtUtility));
        }
        if (Objects.isNull(jwtUtility)) {
            logger.debug("jwtUtility is null");
        }
        if (!this.generateJWT || globalPrincipal != null) {
            logger.debug("is globalPrincipal is null: {}", globalPrincipal == null);
            // A subject id "abc" gives the header value "|abc.".
            requestContext.getHeaders().add("Request-id", "|" + this.securityContext.getSubject().getId() + ".");
            if (this.generateJWT) {
                // The public-key claim goes only into a token whose request URI matches
                // sendPublicKeyTo, and only to the one request that turns publicKeySent to true.
                final boolean addPublicKeyClaim = requestURIMatch(requestContext.getUri().toString())
                        && this.publicKeySent.compareAndSet(false, true);
                requestContext.getHeaders().add("Authorization", this.jwtService.createBearerToken(globalPrincipal, addPublicKeyClaim));
            } else {
                // Forwards the caller's token unchanged only when it is non-empty, jwtUtility is
                // available, and it is a user token or an external OIDC service token; returning
                // here also skips the proxy headers.
                if (!(StringUtils.isEmpty(jwt) || jwtUtility == null
                        || !(jwtUtility.isUserToken(jwt) || jwtUtility.isExternalOIDCServiceToken(jwt)))) {
                    requestContext.getHeaders().add("Authorization", "Bearer " + jwt);
                    return;
                }
                String uriDestination = requestContext.getUri().getPath();
                // OIDC settings take precedence: the internal token is tried only when no OIDC
                // token came back, and only an OIDC token can trigger the tenant header.
                String genJWT = generateForOIDCTokens(uriDestination);
                if (!StringUtils.isEmpty(genJWT)) {
                    setTenantHeader(globalPrincipal, requestContext, genJWT);
                }
                if (StringUtils.isEmpty(genJWT)) {
                    genJWT = generateForInternalTokens(uriDestination);
                }
                // A generated token replaces the principal's token; without one, the principal's
                // token is still sent when non-null, even if it was neither a user token nor an
                // external OIDC token.
                if (!StringUtils.isEmpty(genJWT)) {
                    jwt = genJWT;
                }
                if (jwt != null) {
                    logger.debug("jwt is not null and try to set in header as bearer token");
                    requestContext.getHeaders().add("Authorization", "Bearer " + jwt);
                }
                if (globalPrincipal != null) {
                    logger.debug("globalPrincipal is not null and trying to set proxy users and proxy groups");
                    String proxyUser = globalPrincipal.getProxyUser();
                    List<String> proxyGroups = globalPrincipal.getProxyGroups();
                    if (StringUtils.hasText(proxyUser)) {
                        requestContext.getHeaders().add("PROXY_USER", proxyUser);
                        logger.debug("sending proxy user {} in request header", proxyUser);
                    }
                    if (!CollectionUtils.isEmpty(proxyGroups)) {
                        requestContext.getHeaders().add("PROXY_GROUPS", proxyGroups);
                        logger.debug("sending proxy groups {} in request header", String.join(",", proxyGroups));
                    }
                }
            }
        }
    }

    /**
     * Adds x-tenantcode only for a service token with no tenant claim, and only when there is no
     * principal or its metadata has no X-HEADER-x-tenantcode. An AsgRuntimeException from these checks
     * leaves the header off.
     */
    private void setTenantHeader(GlobalPrincipal globalPrincipal, ClientRequestContext requestContext,
                                 String jwt) {
        try {
            if (jwtUtility.isServiceToken(jwt)
                    && !jwtUtility.isTenantInClaim(jwt)
                    && (globalPrincipal == null || !globalPrincipal.getMetadata().containsKey("X-HEADER-x-tenantcode"))) {
                requestContext.getHeaders().add("x-tenantcode",
                        openIDConnectConfigurationV2.getServiceTokenSettings().getOidcConfig().getTenantCode());
            }
        } catch (AsgRuntimeException e) {
        }
    }

    /**
     * Returns null when OIDC settings are missing or when the path belongs to a service-token
     * endpoint.
     */
    private String generateForOIDCTokens(String uriDestination) {
        String jwt = null;
        ServiceTokenSettings serviceTokenSettings = openIDConnectConfigurationV2.getServiceTokenSettings();
        if (serviceTokenSettings == null || serviceTokenSettings.getOidcConfig() == null) {
            return null;
        }
        // For example, a configured "/auth/oauth/token" ends with the path "/oauth/token", so a
        // request to that endpoint gets no generated service token.
        if (blackListedUrls.stream().anyMatch(s -> s.endsWith(uriDestination))) {
            logger.debug("Url has match with configured service token url - {}", uriDestination);
            return null;
        }
        // Every setting is checked: the last match decides the token name, while scopes from all
        // matches are combined. For path "/a/b", with setting x on "/a*" with scope s1 and setting
        // y on "/a/b" with scope s2, a token is generated for y with scopes s1 and s2.
        List<GenerateTokenSetting> generateTokenSettings = serviceTokenSettings.getOidcConfig().getGenerateTokens();
        AtomicReference<String> keyToUse = new AtomicReference<>();
        List<String> scopes = new ArrayList<>();
        generateTokenSettings.forEach(generateTokenSetting -> {
            List<String> urlPatterns = generateTokenSetting.getUrlPatterns();
            if (requestURIMatch(uriDestination, urlPatterns)) {
                keyToUse.set(generateTokenSetting.getName());
                if (!CollectionUtils.isEmpty(generateTokenSetting.getScopes())) {
                    scopes.addAll(generateTokenSetting.getScopes());
                }
            }
        });
        String key = keyToUse.get();
        if (!StringUtils.isEmpty(key)) {
            jwt = jwtUtility.generateServiceToken(key, scopes).getToken();
        }
        return jwt;
    }

    /**
     * Called only after OIDC generation yields nothing; a null or empty pattern list means no
     * internal token.
     */
    private String generateForInternalTokens(String uriDestination) {
        String jwt = null;
        ServiceTokenSettings serviceTokenSettings = this.openIDConnectConfigurationV2.getServiceTokenSettings();
        if (serviceTokenSettings == null || serviceTokenSettings.getInternalConfig() == null) {
            return null;
        }
        List<String> urlPatterns = serviceTokenSettings.getInternalConfig().getUrlPatterns();
        if (!CollectionUtils.isEmpty(urlPatterns) && requestURIMatch(uriDestination, urlPatterns)) {
            jwt = jwtUtility.generateInternalServiceToken().getToken();
        }
        return jwt;
    }

    /**
     * Substring test, not prefix: a trailing "*" is simply removed, so "/orders*" and "/orders"
     * both match "/api/orders/7".
     */
    private boolean requestURIMatch(String requestURI, List<String> configuredURIs) {
        return configuredURIs.stream().anyMatch(urlPattern -> {
            if (urlPattern.endsWith("*")) {
                return requestURI.contains(urlPattern.substring(0, urlPattern.length() - 1));
            }
            return requestURI.contains(urlPattern);
        });
    }

    /**
     * Unlike the list matcher, this checks the whole URI string: a trailing "*" makes it a prefix
     * test, otherwise it is an exact match. A null or empty sendPublicKeyTo never matches.
     */
    private boolean requestURIMatch(final String requestURI) {
        if (this.sendPublicKeyTo == null || this.sendPublicKeyTo.isEmpty()) {
            return false;
        }
        if (this.sendPublicKeyTo.endsWith("*")) {
            return requestURI.startsWith(this.sendPublicKeyTo.substring(0, this.sendPublicKeyTo.length() - 1));
        }
        return requestURI.equals(this.sendPublicKeyTo);
    }

}
