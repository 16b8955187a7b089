/*
 * Builds JAX-RS UriBuilders for link targets from the injected request UriInfo, and reads the
 * request's query parameters. It offers builders relative to the base URI, to the current path and
 * to parent paths. The parent forms rely on goUp, which rebuilds a builder from the built URI
 * string minus its last segment. Every instance method needs the container to have injected
 * uriInfo first.
 */
package com.syvevan.services.common.hateoas;

import java.util.List;

import javax.ws.rs.core.Context;
import javax.ws.rs.core.UriBuilder;
import javax.ws.rs.core.UriInfo;

public abstract class BaseResource {
    
    @Context
    private UriInfo uriInfo;
    
    public UriBuilder url(String... segments) {
        return uriInfo.getBaseUriBuilder()
                      .segment(segments);
    }

    public UriBuilder urlSelf() {
        return uriInfo.getAbsolutePathBuilder();
    }

    /**
     * Returns URI from request which could contain query parameters in the tail
     */
    public UriBuilder urlSelfRequest() {
        return uriInfo.getRequestUriBuilder();
    }

    public UriBuilder urlSelf(String... segments) {
        return urlSelf().segment(segments);
    }

    public UriBuilder urlUp(String... segments) {
        return goUp(urlSelf()).segment(segments);
    }

    public UriBuilder urlUp2(String... segments) {
        return goUp(goUp(urlSelf())).segment(segments);
    }

    /**
     * Removes last URI element and creates a new UriBuilder
     */
    public static UriBuilder goUp(UriBuilder builder) {
        StringBuilder up = new StringBuilder();
        String base = builder.build().toString().replaceAll("/$", ""); // ignores last /
        String[] tokens = base.split("/");
        for (int i = 0; i < tokens.length - 1; i++) {
            up.append(tokens[i]);
            if (i < tokens.length - 2) {
                up.append("/");
            }
        }
        return UriBuilder.fromUri(up.toString());
    }

    public static UriBuilder stripQuery(UriBuilder builder) {
        return builder.replaceQuery(null);
    }

    /**
     * @return null if key is not in query parameters
     */
    public String getQueryParam(String key) {
        return uriInfo.getQueryParameters().get(key) == null ? null :
                uriInfo.getQueryParameters().get(key).get(0);
    }

    public boolean containsQueryParam(String key) {
        return uriInfo.getQueryParameters().containsKey(key);
    }
}
