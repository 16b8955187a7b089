package com.syvevan.services.common.hateoas;

import java.net.URI;

import javax.ws.rs.container.ContainerRequestContext;

/**
 * Prevents a link tampering in {@link Link}
 */
public interface HashUtil {

    /**
     * Validates the hash from the request query params using the other request details
     */
    void validateHash(ContainerRequestContext requestContext);

    /**
     * Inserts a hash into the request query params
     */
    String updateHref(String method, String url);

    /**
     * Generates a hash value from a request data
     */
    String getHash(String method, String path, String queryParams);

    /**
     * Generates a hash value from a request data
     */
    String getHash(String method, URI path, String queryParams);
}
