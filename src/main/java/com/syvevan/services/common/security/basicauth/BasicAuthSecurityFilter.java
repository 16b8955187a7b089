/*
 * Reads basic credentials from the Authorization header and, when no principal is set yet, runs
 * the rest of the chain as a new subject. That subject's global principal carries the user name,
 * with the password kept in metadata. A request is passed down the chain unchanged when a
 * principal already exists, the header is absent or not Basic, or its content is not valid Base64.
 * The new subject is applied through SecurityFiltersHelper with the shared SecurityContext.
 */
package com.syvevan.services.common.security.basicauth;

import com.syvevan.services.common.security.AsgPrincipal;
import com.syvevan.services.common.security.AsgSubject;
import com.syvevan.services.common.security.SecurityContext;
import com.syvevan.services.common.security.helper.SecurityFiltersHelper;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.ws.rs.core.HttpHeaders;

/**
 * The inbound side of {@link BasicAuthClientSecurityFilter}: an "Authorization: Basic" header
 * gives the principal its name, and the password goes into metadata "password". Without the
 * header the request goes on as it is.
 */
public class BasicAuthSecurityFilter implements Filter {

    private static final String BASIC = "Basic ";
    private static final String PASS_KEY = "password";

    private final SecurityContext securityContext;

    private final BasicAuthSecurityConfiguration config;

    public BasicAuthSecurityFilter(SecurityContext securityContext, BasicAuthSecurityConfiguration config) {
        this.securityContext = securityContext;
        this.config = config;
    }

    @Override
    public void init(FilterConfig filterConfig) {
    }

    @Override
    public void doFilter(ServletRequest request, ServletResponse response, FilterChain chain)
            throws IOException, ServletException {
        String header = ((HttpServletRequest) request).getHeader(HttpHeaders.AUTHORIZATION);
        // A principal set by an earlier filter wins, so basic credentials never replace it. The
        // prefix test is case-sensitive and needs the single space, so a header reading basic xyz
        // passes through untouched.
        if (securityContext.getSubject().getGlobalPrincipal().isPresent() || header == null || !header.startsWith(BASIC)) {
            chain.doFilter(request, response);
            return;
        }
        String credentials;
        try {
            // Spaces around the encoded part are trimmed, and the decoded bytes are read as UTF-8.
            // Malformed Base64 throws IllegalArgumentException, which is caught so the request
            // goes on without a principal instead of failing.
            credentials = new String(Base64.getDecoder().decode(header.substring(BASIC.length()).trim()), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            chain.doFilter(request, response);
            return;
        }
        // The split is at the first colon, so a password may contain colons. For example,
        // alice:pa:ss gives the name alice and the password pa:ss, while alice alone gives the
        // name alice and an empty password.
        int separator = credentials.indexOf(':');
        Map<String, Object> metadata = new HashMap<>();
        metadata.put(PASS_KEY, separator < 0 ? "" : credentials.substring(separator + 1));
        AsgSubject subject = new AsgSubject();
        subject.setGlobalPrincipal(AsgPrincipal.global()
                .name(separator < 0 ? credentials : credentials.substring(0, separator))
                .metadata(metadata)
                .build());
        // Hands the chain on together with the new subject instead of calling chain.doFilter
        // directly.
        SecurityFiltersHelper.doFilterInContextOf(subject, request, response, chain, securityContext);
    }

    @Override
    public void destroy() {
    }
}
