/*
 * Adds headers and cookies to each outgoing JAX-RS client request, taken from the global principal
 * in the shared security context. filter first merges the externally configured headers and
 * cookies into the principal's metadata. It then sends a Request-id header, copies metadata keys
 * prefixed X-HEADER- as headers (subject to per-header URL patterns), and copies X-COOKIE- entries
 * as Cookie headers. The metadata map is the hand-off point: inbound filters and addExternalInfo
 * write prefixed keys into it, and the later steps read them back.
 */
package com.syvevan.services.common.security;

import java.util.List;
import java.util.Map;
import java.util.Optional;

import javax.ws.rs.client.ClientRequestContext;
import javax.ws.rs.client.ClientRequestFilter;
import javax.ws.rs.core.Cookie;
import javax.ws.rs.core.HttpHeaders;
import javax.ws.rs.ext.Provider;

import org.apache.commons.lang3.ObjectUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.util.CollectionUtils;

/**
 * This Provider is responsible for constructing the appropriate headers that should
 * be passed when a request reaches a downstream service.
 */
@Provider
public class ASGGenericClientFilter implements ClientRequestFilter {

    private final SecurityConfiguration configuration;

    private final SecurityContext securityContext;

    private final Logger log = LoggerFactory.getLogger(getClass());

    public ASGGenericClientFilter(
            SecurityContext securityContext,
            SecurityConfiguration configuration) {

        this.securityContext = securityContext;
        this.configuration = configuration;
    }

    @Override
    public void filter(ClientRequestContext requestContext) {

        // Must run before the header and cookie steps, because they read the metadata entries this
        // step adds.
        addExternalInfo();

        // Sent on every request, even without a global principal; a subject id abc gives the value
        // |abc.
        requestContext.getHeaders().add("Request-id", "|" + securityContext.getSubject().getId() + ".");

        processHeaderInfo(requestContext);

        processCookieInfo(requestContext);
    }

    private void processHeaderInfo(ClientRequestContext requestContext) {

        // With no global principal, no metadata headers and no coordinates header are added.
        securityContext.getSubject().getGlobalPrincipal().ifPresent(principal -> {
            Map<String, Object> metadata = principal.getMetadata();
            metadata.forEach((key, value) -> {
                // The prefix is stripped, so the entry X-HEADER-Tenant-Id is sent as header
                // Tenant-Id with the stored value.
                if (key.startsWith("X-HEADER-")) {

                    String headerName = key.substring("X-HEADER-".length());
                    boolean allowHeader = true;

                    // URL filtering applies only when header extraction is configured, enabled and
                    // has bindings; otherwise every X-HEADER- entry is forwarded.
                    if (null != this.configuration.getExtractRequestHeaders()
                            && this.configuration.getExtractRequestHeaders().isEnabled()
                            && !CollectionUtils.isEmpty(this.configuration
                            .getExtractRequestHeaders().getHeaders())) {
                        // Bindings are matched on their outbound name, which falls back to the
                        // inbound name; a header with no matching binding keeps allowHeader true
                        // and is forwarded.
                        Optional<SecurityExtractRequestHeadersProperties.BoundParams> boundParam =
                                this.configuration.getExtractRequestHeaders().getHeaders()
                                        .stream()
                                        .filter(item -> item.getOutbound().equals(headerName))
                                        .findFirst();

                        // The header is dropped only when its binding has a non-empty pattern list
                        // and no pattern matches the request path.
                        if (boundParam.isPresent()
                                && !CollectionUtils.isEmpty(boundParam.get().getOutboundUrlPatterns())
                                && !requestURIMatch(requestContext.getUri().getPath(),
                                boundParam.get().getOutboundUrlPatterns())) {
                            allowHeader = false;
                        }
                    }
                    if (allowHeader) {
                        // add rather than put, so an existing header of the same name gains a
                        // second value.
                        requestContext.getHeaders().add(headerName, value);
                    }
                }
            });
            if (ObjectUtils.isNotEmpty(principal.getGeoCoordinates())) {
                // Sent as latitude,longitude, e.g. 52.1,4.3, the same form
                // GlobalPrincipalSecurityFilter parses from the inbound header.
                requestContext.getHeaders().add("X-ASG-COORDINATES", principal.getGeoCoordinates().getLatitude()
                        + "," + principal.getGeoCoordinates().getLongitude());
            }
        });
    }

    private boolean requestURIMatch(String requestURI, List<String> configuredURIs) {

        return configuredURIs.stream().anyMatch(urlPattern -> {
            if (urlPattern.endsWith("*")) {
                return requestURI.contains(urlPattern.substring(0, urlPattern.length() - 1));
            }
            return requestURI.contains(urlPattern);
        });
    }

    /**
     * Adds the headers and cookies explicitly defined in the external configuration to the metadata
     * of the current {@link GlobalPrincipal}, if one is present, and stores it back in the {@link SecurityContext}.
     */
    private void addExternalInfo() {

        if (!this.securityContext.getSubject().getGlobalPrincipal().isPresent()) {
            return;
        }

        GlobalPrincipal globalPrincipal = this.securityContext.getSubject().getGlobalPrincipal().get();

        if (this.configuration == null) {
            return;
        }

        SecurityExternalProperties securityExternalProperties = this.configuration.getExternal();

        if (securityExternalProperties == null) {
            return;
        }

        // Uses the same X-HEADER- prefix as inbound extraction, so a configured header replaces
        // any value already stored under that name.
        securityExternalProperties.getHeaders().forEach(header -> {
            String name = header.getName();
            globalPrincipal.getMetadata().put("X-HEADER-" + name, header.getValue());
        });

        securityExternalProperties.getCookies().forEach(cookie -> {
            String name = cookie.getName();
            // Only name and value are set; the cookie's path and domain stay unset.
            Cookie theCookie = new Cookie(name, cookie.getValue());
            globalPrincipal.getMetadata().put("X-COOKIE-" + name, theCookie);
        });

        // Writes the principal back so the subject holds the object whose metadata was just
        // changed.
        this.securityContext.getSubject().setGlobalPrincipal(globalPrincipal);
    }

    /**
     * Passes the principal metadata entries prefixed with X-COOKIE- downstream as request cookies.
     *
     * @param requestContext the outgoing request
     */
    private void processCookieInfo(ClientRequestContext requestContext) {

        this.securityContext.getSubject().getGlobalPrincipal().ifPresent(principal -> {
            Map<String, Object> metadata = principal.getMetadata();
            metadata.forEach((key, value) -> {
                if (key.startsWith("X-COOKIE-")) {
                    // Each Cookie becomes its own Cookie header value, so two configured cookies
                    // give two values.
                    if (value instanceof Cookie) {
                        // getCookies() is read-only, so the cookie goes out as a Cookie header.
                        requestContext.getHeaders().add(HttpHeaders.COOKIE, value);
                    } else {
                        // A non-Cookie value is logged and skipped; the request still goes out.
                        this.log.error("{} is not a cookie. It will not be passed downstream.", key);
                    }
                }
            });
        });
    }

}
