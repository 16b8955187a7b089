/*
 * Answers a GET on a name with a JSON object holding a greeting and the current time. It adds the
 * caller's name, tenant and groups when the security context's subject has a global principal;
 * with none, the answer holds just message and at.
 */
package com.syvevan.services.example;

import com.syvevan.services.common.security.GlobalPrincipal;
import com.syvevan.services.common.security.SecurityContext;
import com.syvevan.services.toolkit.UserResource;

import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.ws.rs.GET;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;
import javax.ws.rs.core.MediaType;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * GET /rest/greetings/{name} greets a name; the caller's principal, when a security filter set
 * one, is part of the answer.
 */
@UserResource
@Path("/greetings")
@Produces(MediaType.APPLICATION_JSON)
public class GreetingResource {

    @Autowired
    private SecurityContext securityContext;

    @GET
    @Path("/{name}")
    public Map<String, Object> greet(@PathParam("name") String name) {
        // A LinkedHashMap keeps insertion order, so the JSON reads message, at, user, tenant,
        // groups.
        Map<String, Object> greeting = new LinkedHashMap<>();
        greeting.put("message", "Hello, " + name);
        greeting.put("at", new Date());
        // Each entry is added only when present: with no principal, or a null name, tenant or
        // groups, map gives an empty Optional and the key is left out.
        securityContext.getSubject().getGlobalPrincipal().map(GlobalPrincipal::getName)
                .ifPresent(user -> greeting.put("user", user));
        securityContext.getSubject().getGlobalPrincipal().map(GlobalPrincipal::getTenant)
                .ifPresent(tenant -> greeting.put("tenant", tenant));
        securityContext.getSubject().getGlobalPrincipal().map(GlobalPrincipal::getGroups)
                .ifPresent(groups -> greeting.put("groups", groups));
        return greeting;
    }
}
