/*
 * A JSON resource that reports the calling subject's global principal and request headers from the
 * injected SecurityContext, and relays a GET through the injected Client. The relay resolves its
 * target against the application's base URI and copies back only the status and the body text.
 */
package com.syvevan.services.example;

import com.syvevan.services.common.security.SecurityContext;
import com.syvevan.services.toolkit.UserResource;

import java.util.LinkedHashMap;
import java.util.Map;

import javax.ws.rs.DefaultValue;
import javax.ws.rs.GET;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;
import javax.ws.rs.QueryParam;
import javax.ws.rs.client.Client;
import javax.ws.rs.core.Context;
import javax.ws.rs.core.HttpHeaders;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;
import javax.ws.rs.core.UriInfo;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * GET /rest/whoami (or /rest/whoami/{alias}) answers the principal the security filters gave the
 * request and the headers it came with; GET /rest/whoami/relay?to=whoami/{alias} makes that call
 * again through the toolkit's Client.
 */
@UserResource
@Path("/whoami")
@Produces(MediaType.APPLICATION_JSON)
public class WhoAmIResource {

    @Autowired
    private SecurityContext securityContext;

    @Autowired
    private Client client;

    /**
     * The alias path segment is never read, so every alias gets the same answer as the plain path.
     */
    @GET
    @Path("/{alias}")
    public Map<String, Object> whoamiUnderAlias(@Context HttpHeaders headers) {
        return whoami(headers);
    }

    @GET
    public Map<String, Object> whoami(@Context HttpHeaders headers) {
        Map<String, Object> answer = new LinkedHashMap<>();
        // Without a global principal the answer holds only the headers entry.
        securityContext.getSubject().getGlobalPrincipal().ifPresent(principal -> {
            answer.put("name", principal.getName());
            answer.put("tenant", principal.getTenant());
            answer.put("groups", principal.getGroups());
            Map<String, Object> metadata = new LinkedHashMap<>();
            principal.getMetadata().forEach((key, value) -> {
                // Only string values are copied and the "password" key is always left out, so
                // values of any other type never reach the response.
                if (value instanceof String && !"password".equals(key)) {
                    metadata.put(key, value);
                }
            });
            answer.put("metadata", metadata);
            if (principal.getGeoCoordinates() != null) {
                answer.put("coordinates", principal.getGeoCoordinates().toString());
            }
        });
        // LinkedHashMap keeps insertion order, so the headers come after the principal fields in
        // the JSON.
        answer.put("headers", headers.getRequestHeaders());
        return answer;
    }

    @GET
    @Path("/relay")
    public Response relay(@Context UriInfo uriInfo, @QueryParam("to") @DefaultValue("whoami") String to) {
        // The to parameter is a path relative to the base URI, so to=whoami/abc calls the alias
        // endpoint and the default calls the plain one.
        Response response = client.target(uriInfo.getBaseUri()).path(to).request().get();
        // The downstream body is read as a String and sent back with the downstream status code.
        return Response.status(response.getStatus()).entity(response.readEntity(String.class)).build();
    }
}
