/*
 * Servlet filter that sets the caller's principal from a bearer token on incoming requests. If the
 * SecurityContext already has a global principal, or no token is found, the request goes on
 * unchanged. Otherwise JWTUtility turns the token into a principal for a fresh AsgSubject, and the
 * subject, request and chain go to SecurityFiltersHelper.doFilterInContextOf. A failed token does
 * not stop the request: the subject is cleared and still handed on.
 */
package com.syvevan.services.common.security.openidconnect;

import com.syvevan.services.common.exceptions.AsgRuntimeException;
import com.syvevan.services.common.exceptions.InternalErrorException;
import com.syvevan.services.common.security.AsgSubject;
import com.syvevan.services.common.security.SecurityConfiguration;
import com.syvevan.services.common.security.SecurityContext;
import com.syvevan.services.common.security.exception.OpenIDConnectException;
import com.syvevan.services.common.security.helper.SecurityFiltersHelper;

import java.io.IOException;
import java.util.Enumeration;
import java.util.Objects;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.util.StringUtils;

public class OpenIDConnectFilterV2 implements Filter {

    private final SecurityContext context;
    private final Logger logger = LoggerFactory.getLogger(this.getClass());
    /**
     * Read once from SecurityConfiguration and passed to getPrincipal for every token.
     */
    private final String defaultTenant;
    private final JWTUtility jwtUtility;
    private final String customJWTHeaderName;

    public OpenIDConnectFilterV2(final SecurityContext context, final SecurityConfiguration securityConfiguration,
                                 final OpenIDConnectConfigurationV2 openIDConnectConfigurationV2, JWTUtility jwtUtility) {
        this.context = context;
        this.defaultTenant = securityConfiguration.getDefaultTenant();
        this.jwtUtility = jwtUtility;
        this.customJWTHeaderName = openIDConnectConfigurationV2.getJwtHeader();
    }

    @Override
    public void init(final FilterConfig filterConfig) {
    }

    @Override
    public void destroy() {
    }

    @Override
    public void doFilter(final ServletRequest request, final ServletResponse response, final FilterChain chain) throws IOException, ServletException {
        // Created for every request, though it is used only when a token is found.
        final AsgSubject subject = new AsgSubject();
        if (this.context.getSubject().getGlobalPrincipal().isPresent()) {
            chain.doFilter(request, response);
        } else {
            final String jwt = extractBearerToken((HttpServletRequest) request);
            if (jwt == null) {
                chain.doFilter(request, response);
                return;
            }
            try {
                subject.setGlobalPrincipal(this.jwtUtility.getPrincipal(jwt, this.defaultTenant, (HttpServletRequest) request));
            } catch (final InternalErrorException e) {
                subject.clear();
                this.logger.error(e.getMessage(), e);
            } catch (final OpenIDConnectException | AsgRuntimeException e) {
                subject.clear();
                this.logger.warn(e.getMessage(), e);
            }
            SecurityFiltersHelper.doFilterInContextOf(subject, request, response, chain, this.context);
        }
    }

    /**
     * Lookup order is the Authorization headers, then the Authorization request parameter, then
     * the custom header. Each value is split on commas. The first element starting with "Bearer"
     * and holding a token wins, and the token is the text after its first space, so "Bearer abc"
     * gives "abc".
     */
    private String extractBearerToken(final HttpServletRequest request) {
        final Enumeration<String> headers = request.getHeaders("Authorization");
        if (headers != null) {
            while (headers.hasMoreElements()) {
                final String value = headers.nextElement();
                final String[] elements = value.split(",");
                for (final String element : elements) {
                    final String[] tokens = element.split(" ");
                    if (element.startsWith("Bearer") && tokens.length > 1) {
                        return tokens[1];
                    }
                }
            }
        }
        // Reached only when no Authorization header held a Bearer element. A non-empty parameter
        // without one returns null, so the custom header is consulted only when the parameter is
        // absent or empty.
        final String authParam = request.getParameter("Authorization");
        if (StringUtils.isEmpty(authParam)) {
            return extractCustomHeaderBearerToken(request);
        }
        final String[] elements = authParam.split(",");
        for (final String element : elements) {
            final String[] tokens = element.split(" ");
            if (element.startsWith("Bearer") && tokens.length > 1) {
                return tokens[1];
            }
        }
        return null;
    }

    /**
     * The custom header value is returned as it is, with no "Bearer" prefix looked for or removed.
     */
    private String extractCustomHeaderBearerToken(final HttpServletRequest request) {
        if (Objects.isNull(request) || StringUtils.isEmpty(this.customJWTHeaderName)) {
            return null;
        }
        String header = request.getHeader(this.customJWTHeaderName);
        if (StringUtils.isEmpty(header)) {
            return null;
        }
        return header;
    }

}
