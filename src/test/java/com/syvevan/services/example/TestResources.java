/*
 * Test-only JAX-RS resources and beans that the service tests reach over HTTP or from the context.
 * The toolkit annotations decide where each resource is mounted, under the user, admin or its own
 * root. ErrorsResource throws one toolkit exception per path segment and also echoes JSON;
 * SettingsResource runs every SchemaPatch bean for "settings" newer than the body's version;
 * FlakyService shows how @ProcessExceptions treats exceptions it does not know.
 */
package com.syvevan.services.example;

import com.syvevan.services.common.exceptions.*;
import com.syvevan.services.common.predef.SemanticVersion;
import com.syvevan.services.toolkit.AdminResource;
import com.syvevan.services.toolkit.RestResource;
import com.syvevan.services.toolkit.UserResource;
import com.syvevan.services.toolkit.migration.SchemaPatch;
import com.syvevan.services.toolkit.migration.SchemaPatcher;
import com.syvevan.services.toolkit.migration.WithSchema;

import java.util.Map;

import javax.ws.rs.Consumes;
import javax.ws.rs.GET;
import javax.ws.rs.POST;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;
import javax.ws.rs.core.MediaType;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.stereotype.Component;

/**
 * Resources and beans the service tests call besides the example's own resource.
 */
public class TestResources {

    @UserResource
    @Path("/errors")
    @Produces(MediaType.APPLICATION_JSON)
    public static class ErrorsResource {

        @GET
        @Path("/{kind}")
        public String fail(@PathParam("kind") String kind) {
            // Each known kind throws one exception type, and any other kind, such as "internal",
            // falls to the default InternalErrorException. The method never returns normally; its
            // String return type only gives JAX-RS a signature.
            switch (kind) {
                case "notfound": throw new NotFoundException(7, "no such item");
                case "invalid": throw new InvalidRequestException("bad input");
                case "unauthorized": throw new UnauthorizedException("who are you");
                case "forbidden": throw new ForbiddenException("not yours");
                case "conflict": throw new ConflictException("taken");
                case "precondition": throw new PreConditionFailedException("stale");
                case "required": throw new PreconditionRequiredException("send If-Match");
                case "notimplemented": throw new NotImplementedException("later");
                // 30 is expected to come back as the Retry-After header.
                case "unavailable": throw new ServiceNotAvailableException("busy", 30);
                default: throw new InternalErrorException("broken");
            }
        }

        @POST
        @Consumes(MediaType.APPLICATION_JSON)
        public Map<String, Object> echo(Map<String, Object> body) {
            return body;
        }
    }

    @RestResource("items")
    @Path("/")
    public static class ItemsResource {
        @GET
        @Produces(MediaType.TEXT_PLAIN)
        public String items() {
            return "items";
        }
    }

    @AdminResource
    @Path("/status")
    public static class StatusResource {
        @GET
        @Produces(MediaType.TEXT_PLAIN)
        public String status() {
            return "up";
        }
    }

    /**
     * Tied to the "hidden" service, whose type the test sets through asg.hidden.type.
     */
    @UserResource(service = "hidden")
    @Path("/hidden")
    public static class HiddenResource {
        @GET
        @Produces(MediaType.TEXT_PLAIN)
        public String hidden() {
            return "hidden";
        }
    }

    /**
     * Brings a settings body of any schema version up to the newest one.
     */
    @UserResource
    @Path("/settings")
    public static class SettingsResource {

        @Autowired
        private SchemaPatcher schemaPatcher;

        @POST
        @Consumes(MediaType.APPLICATION_JSON)
        @Produces(MediaType.APPLICATION_JSON)
        public Map<String, Object> upgrade(WithSchema<Map<String, Object>> body) {
            // WithSchema holds the body's schemaVersion apart from the rest of the map; only
            // patches for "settings" newer than that version run, and getTarget() returns the
            // patched map.
            return schemaPatcher.applyPatchesNewerThan("settings", body.getSchemaVersion(), body.getObject()).getTarget();
        }
    }

    @Configuration
    public static class Patches {
        /** Version 2.0 renamed "colour" to "color". */
        @Bean
        public SchemaPatch<Map<String, Object>> renameColour() {
            // remove returns null when colour is absent, so color is then set to null.
            return new SchemaPatch<>("settings", SemanticVersion.of("2.0"), settings -> {
                settings.put("color", settings.remove("colour"));
                return settings;
            });
        }

        /** Version 3.0 added a size, 1 unless given. */
        @Bean
        public SchemaPatch<Map<String, Object>> addSize() {
            return new SchemaPatch<>("settings", SemanticVersion.of("3.0"), settings -> {
                // putIfAbsent leaves a given size as it is, so 4 stays 4 and only a missing size
                // becomes 1.
                settings.putIfAbsent("size", 1);
                return settings;
            });
        }
    }

    /**
     * A bean so the test can fetch it from the context; run() never returns normally, throwing
     * NotFoundException for "notfound" and IllegalStateException for anything else.
     */
    @Component
    @ProcessExceptions
    public static class FlakyService {
        public String run(String kind) {
            if ("notfound".equals(kind)) {
                throw new NotFoundException("gone");
            }
            throw new IllegalStateException("unexpected");
        }
    }
}
