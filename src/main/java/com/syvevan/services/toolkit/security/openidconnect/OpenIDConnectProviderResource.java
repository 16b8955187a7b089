/*
 * Serves the public key held by the injected JWTService as a single Base64 text response at GET
 * /jwk, with the OpenAPI docs listing /oidc as the server URL.
 */
package com.syvevan.services.toolkit.security.openidconnect;

import com.syvevan.services.common.security.openidconnect.JWTService;
import com.syvevan.services.toolkit.RestResource;

import io.swagger.v3.oas.annotations.OpenAPIDefinition;
import io.swagger.v3.oas.annotations.Operation;
import io.swagger.v3.oas.annotations.media.Content;
import io.swagger.v3.oas.annotations.media.Schema;
import io.swagger.v3.oas.annotations.responses.ApiResponse;
import io.swagger.v3.oas.annotations.servers.Server;

import java.util.Base64;

import javax.inject.Inject;
import javax.ws.rs.GET;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;

@RestResource("/oidc")
@Path("/")
@OpenAPIDefinition(servers = @Server(url = "/oidc"))
public class OpenIDConnectProviderResource {

    private JWTService jwtService;

    /**
     * The JWTService comes in through constructor injection, and the key is read from it on each
     * request rather than cached here.
     */
    @Inject
    public OpenIDConnectProviderResource(JWTService jwtService) {
        this.jwtService = jwtService;
    }

    @GET
    @Path("/jwk")
    @Produces("text/plain")
    @Operation(summary = "Gets encoded OpenID Connect Public Key",
            responses = {
                    @ApiResponse(responseCode = "200", description = "Encoded Public Key",
                            content = @Content(schema = @Schema(implementation = String.class)))
            })
    public String getPublicKey() {
        // The key's encoded bytes are turned into standard padded Base64 with no line breaks, so
        // the plain-text body is one line.
        return Base64.getEncoder().encodeToString(jwtService.getPublicKey().getEncoded());
    }
}
