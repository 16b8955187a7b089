/*
 * Adds a "secret-key" header to each outgoing JAX-RS client request, holding the SHA-1 hex digest
 * of the trusted key given at construction.
 */
package com.syvevan.services.common.security.trustedconnection;

import java.io.IOException;

import javax.ws.rs.client.ClientRequestContext;
import javax.ws.rs.client.ClientRequestFilter;
import javax.ws.rs.ext.Provider;

import org.apache.commons.codec.digest.DigestUtils;

@Provider
public class TrustedConnectionClientSecurityFilter implements ClientRequestFilter {
    private String secretKeyHashValue;

    public TrustedConnectionClientSecurityFilter(String trustedKey) {
        // The digest is computed once here, and every request reuses the same value.
        this.secretKeyHashValue = DigestUtils.sha1Hex(trustedKey);
    }

    @Override
    public void filter(ClientRequestContext request) throws IOException {
        request.getHeaders().add("secret-key", secretKeyHashValue);
    }
}
