/*
 * Adds the caller's LTPA SSO cookie and a request id to outgoing JAX-RS client requests, reading
 * both from the global principal held by the injected SecurityContext. When there is no global
 * principal, or its metadata map is empty, the request goes out with neither header.
 */
package com.syvevan.services.common.security.appserver.ltpa;

import com.syvevan.services.common.security.GlobalPrincipal;
import com.syvevan.services.common.security.SecurityContext;
import com.syvevan.services.common.utils.CleanserUtils;

import java.io.IOException;

import javax.servlet.http.Cookie;
import javax.ws.rs.client.ClientRequestContext;
import javax.ws.rs.client.ClientRequestFilter;
import javax.ws.rs.core.HttpHeaders;
import javax.ws.rs.ext.Provider;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Provider
public class LTPATokenClientSecurityFilter implements ClientRequestFilter {

    private final SecurityContext securityContext;
    private static final Logger LOGGER = LoggerFactory.getLogger(LTPATokenClientSecurityFilter.class);
    static final String LTPA_KEY_NAME = "LtpaToken2";

    public LTPATokenClientSecurityFilter(final SecurityContext securityContext) {
        this.securityContext = securityContext;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void filter(final ClientRequestContext requestContext) throws IOException {
        GlobalPrincipal globalPrincipal = securityContext.getSubject().getGlobalPrincipal().orElse(null);
        if (globalPrincipal == null || globalPrincipal.getMetadata().isEmpty()) {
            LOGGER.debug("globalPrincipal is null or getMetadata empty ");
            return;
        }
        // The value under this key is cast to a servlet Cookie, the type
        // WebSpherePrincipalExtractor stores under the same key name. Its value is cleansed before
        // it is copied into a JAX-RS cookie of the same name.
        if (globalPrincipal.getMetadata().containsKey(LTPA_KEY_NAME)) {
            Cookie httpCookie = (Cookie)globalPrincipal.getMetadata().get(LTPA_KEY_NAME);
            javax.ws.rs.core.Cookie cookie = new javax.ws.rs.core.Cookie(httpCookie.getName(),
                                                                         CleanserUtils.customStringCleanser(
                                                                                 httpCookie.getValue()));
            requestContext.getHeaders().add(HttpHeaders.COOKIE, cookie);
        }
        // This line runs whenever the metadata is non-empty, even if it has no LTPA key. A subject
        // id of abc gives the header value |abc.
        requestContext.getHeaders().add("Request-id", "|"+securityContext.getSubject().getId()+".");
    }
}
