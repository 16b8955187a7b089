/*
 * Servlet filter that lets a request through only if its "secret-key" header equals the SHA-1 hex
 * digest of the configured trusted key. That is the same value the client filter sends.
 */
package com.syvevan.services.common.security.trustedconnection;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.codec.digest.DigestUtils;

public class TrustedConnectionSecurityFilter implements Filter {

    static final String SECRET_KEY_HEADER = "secret-key";

    private final TrustedConnectionConfiguration config;
    private final String secretKeyHashValue;


    public TrustedConnectionSecurityFilter(TrustedConnectionConfiguration config){
        this.config = config;
        // The key is hashed once at construction, so a change in configuration needs a new filter
        // instance.
        secretKeyHashValue = DigestUtils.sha1Hex(config.getTrustedKey());
    }

    @Override
    public void init(FilterConfig filterConfig) {}

    @Override
    public void doFilter(ServletRequest request, ServletResponse response, FilterChain chain) throws IOException, ServletException {
        // The casts assume HTTP requests and responses.
        String incomingSecretKey = ((HttpServletRequest) request).getHeader(SECRET_KEY_HEADER);
        // A missing header and a wrong header both get 401 with different messages, and in both
        // cases the chain is not continued.
        if(incomingSecretKey == null) {
            ((HttpServletResponse) response).sendError(HttpServletResponse.SC_UNAUTHORIZED, "Secret Key is not provided");
            return;
        } else if(!MessageDigest.isEqual(secretKeyHashValue.getBytes(StandardCharsets.UTF_8),
                incomingSecretKey.getBytes(StandardCharsets.UTF_8))) {
            ((HttpServletResponse) response).sendError(HttpServletResponse.SC_UNAUTHORIZED, "Secret Key is not valid");
            return;
        }
        chain.doFilter(request, response);
    }

    @Override
    public void destroy() {}
}
