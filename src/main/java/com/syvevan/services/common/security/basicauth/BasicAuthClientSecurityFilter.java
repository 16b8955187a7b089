/*
 * Adds HTTP Basic credentials and a request id to outgoing JAX-RS client requests when the
 * SecurityContext subject has a global principal. Otherwise the request is left unchanged.
 */
package com.syvevan.services.common.security.basicauth;

import com.syvevan.services.common.security.SecurityContext;

import java.util.Base64;

import javax.ws.rs.client.ClientRequestContext;
import javax.ws.rs.client.ClientRequestFilter;
import javax.ws.rs.core.HttpHeaders;
import javax.ws.rs.ext.Provider;

@Provider
public class BasicAuthClientSecurityFilter implements ClientRequestFilter {

    private final SecurityContext securityContext;

    private static final String PASS_KEY = "password";

    public BasicAuthClientSecurityFilter(final SecurityContext securityContext) {
        this.securityContext = securityContext;
    }


    @SuppressWarnings("unchecked")
    @Override
    public void filter(final ClientRequestContext requestContext) {
        securityContext.getSubject().getGlobalPrincipal().ifPresent(principal -> {
                requestContext.getHeaders().add("Request-id", "|"+securityContext.getSubject().getId()+".");
                // The password comes from the principal's metadata under the key password, and is
                // empty if that key is missing. For example, name ann with no password encodes
                // ann: as YW5uOg==.
                requestContext.getHeaders().add(HttpHeaders.AUTHORIZATION, "Basic " +
                        new String(Base64.getEncoder().encode((principal.getName() + ":" +
                                principal.getMetadata().getOrDefault(PASS_KEY, "")).getBytes())));
            }
        );
    }
}
