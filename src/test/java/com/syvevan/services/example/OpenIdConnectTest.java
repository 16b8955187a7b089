/*
 * Tests how the example service checks and reads OpenID Connect tokens and how it adds tokens to
 * its outbound calls. Two OpenID providers run for the whole class. The issuer of provider is
 * whitelisted by the inbound settings, while stranger is a separate provider. Tests get tokens
 * from a provider's token endpoint with password or client-credentials grants, or sign claims
 * directly. They start a service with the needed settings and read back the identity it resolves
 * through /rest/whoami and its relay endpoints. The tests use clients svc and tenanted with secret
 * "secret" and user alice with password pw.
 */
package com.syvevan.services.example;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.mobius.contentserver.OpenIdProvider;
import com.nimbusds.jose.crypto.RSASSAVerifier;
import com.nimbusds.jwt.JWTClaimsSet;
import com.nimbusds.jwt.SignedJWT;
import com.syvevan.services.common.predef.Tuple2;
import com.syvevan.services.common.security.AsgPrincipal;
import com.syvevan.services.common.security.AsgSubject;
import com.syvevan.services.common.security.SecurityContext;
import com.syvevan.services.common.security.openidconnect.JWTService;
import com.syvevan.services.common.security.openidconnect.JWTUtility;
import com.syvevan.services.common.security.openidconnect.OpenIDConnectConfigurationV2;

import java.net.URLEncoder;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Date;
import java.util.List;

import javax.ws.rs.client.ClientBuilder;
import javax.ws.rs.client.Entity;
import javax.ws.rs.core.Form;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import static org.junit.Assert.*;

/**
 * OpenID Connect and JWT in the example service, with tokens from the stand-in OpenID provider.
 */
public class OpenIdConnectTest {

    private static OpenIdProvider provider;
    private static OpenIdProvider stranger;

    @BeforeClass
    public static void startProviders() throws Exception {
        // Port 0 lets each provider pick its own port, and issuer() is read after start for every
        // URL.
        provider = OpenIdProvider.start(0, "svc:secret:read PROXY_USER_ALLOWED;tenanted:secret:read:t-claim", "alice:pw:acme:admins,users");
        // stranger knows the same user name but no clients, and it signs with its own keys, so its
        // tokens must be refused.
        stranger = OpenIdProvider.start(0, "", "alice:pw:acme:admins");
    }

    @AfterClass
    public static void stopProviders() {
        provider.stop();
        stranger.stop();
    }

    private static String token(OpenIdProvider from, String... form) {
        Form request = new Form();
        // The arguments alternate name and value; an odd count fails on form[i + 1].
        for (int i = 0; i < form.length; i += 2) {
            request.param(form[i], form[i + 1]);
        }
        // Posts the form to the issuer's /token endpoint and returns the access_token field, and
        // getString throws if the reply has none.
        String answer = ClientBuilder.newClient().target(from.issuer() + "/token").request().post(Entity.form(request), String.class);
        return new org.json.JSONObject(answer).getString("access_token");
    }

    private static String userToken(OpenIdProvider from) {
        return token(from, "grant_type", "password", "username", "alice", "password", "pw");
    }

    private static JsonNode json(HttpResponse<String> response) throws Exception {
        // The body is the failure message, so a rejected call shows what the service answered.
        assertEquals(response.body(), 200, response.statusCode());
        return new ObjectMapper().readTree(response.body());
    }

    private static List<String> list(JsonNode array) {
        List<String> values = new ArrayList<>();
        array.forEach(value -> values.add(value.asText()));
        return values;
    }

    /**
     * Turns on security and inbound OIDC and whitelists only provider's issuer. It also names
     * X-JWT as a header that carries the raw token. Extra settings are appended after these
     * defaults.
     */
    private static String[] inbound(String... more) {
        List<String> properties = new ArrayList<>(Arrays.asList(
                "asg.security.enabled=true",
                "asg.security.openid-connecttwo.enabled=true",
                "asg.security.openid-connecttwo.whitelist-issuers[0]=" + provider.issuer(),
                "asg.security.openid-connecttwo.jwt-header=X-JWT"));
        properties.addAll(Arrays.asList(more));
        return properties.toArray(new String[0]);
    }

    private static final String SERVICE_TOKENS = "asg.security.openid-connecttwo.service-token-settings.";

    /**
     * Fetches the provider's svc token for calls to /rest/whoami/oidc.
     */
    private static String[] oidcServiceTokens(String... more) {
        // The tenant t-9 and the one URL pattern are what the relay tests look for on the fetched
        // token.
        List<String> properties = new ArrayList<>(Arrays.asList(
                SERVICE_TOKENS + "oidc-config.service-token-url=" + provider.issuer() + "/token",
                SERVICE_TOKENS + "oidc-config.tenant-code=t-9",
                SERVICE_TOKENS + "oidc-config.service-tokens[0].name=svc",
                SERVICE_TOKENS + "oidc-config.service-tokens[0].client-id=svc",
                SERVICE_TOKENS + "oidc-config.service-tokens[0].client-secret=secret",
                SERVICE_TOKENS + "oidc-config.generate-tokens[0].name=svc",
                SERVICE_TOKENS + "oidc-config.generate-tokens[0].url-patterns[0]=/rest/whoami/oidc"));
        properties.addAll(Arrays.asList(more));
        return properties.toArray(new String[0]);
    }

    @Test
    public void userTokensAreCheckedAndRead() throws Exception {
        try (RunningService service = new RunningService(inbound())) {
            String token = userToken(provider);
            JsonNode me = json(service.client.get("/rest/whoami", "Authorization", "Bearer " + token));
            assertEquals("alice", me.get("name").asText());
            assertEquals("acme", me.get("tenant").asText());
            assertEquals(List.of("admins", "users"), list(me.get("groups")));

            // The token is also accepted URL-encoded in an Authorization query parameter, and raw
            // without the Bearer prefix in X-JWT.
            String parameter = URLEncoder.encode("Bearer " + token, StandardCharsets.UTF_8);
            assertEquals("alice", json(service.client.get("/rest/whoami?Authorization=" + parameter)).get("name").asText());
            assertEquals("alice", json(service.client.get("/rest/whoami", "X-JWT", token)).get("name").asText());

            // Signed by the whitelisted provider but expired a minute ago.
            String expired = provider.sign(new JWTClaimsSet.Builder().subject("alice").claim("name", "alice")
                    .expirationTime(new Date(System.currentTimeMillis() - 60_000)));
            // Claims provider's issuer but is signed by stranger, so a matching issuer alone does
            // not get a token accepted.
            String otherKey = stranger.sign(new JWTClaimsSet.Builder().issuer(provider.issuer()).claim("name", "alice")
                    .expirationTime(new Date(System.currentTimeMillis() + 60_000)));
            // All three get 401: one is expired, one has the wrong signature, and the third comes
            // from stranger's issuer, which is not whitelisted.
            for (String refused : new String[]{expired, otherKey, userToken(stranger)}) {
                assertEquals(401, service.client.get("/rest/whoami", "Authorization", "Bearer " + refused).statusCode());
            }
        }
    }

    @Test
    public void serviceTokensTakeTenantAndProxyUser() throws Exception {
        try (RunningService service = new RunningService(inbound())) {
            String token = token(provider, "grant_type", "client_credentials", "client_id", "svc", "client_secret", "secret");
            // With both tenant headers present, the reported tenant is the x-tenantcode value, and
            // the name is the service account of svc.
            JsonNode fromHeader = json(service.client.get("/rest/whoami", "Authorization", "Bearer " + token,
                    "ASG_TENANT_ID", "7", "x-tenantcode", "header-tenant"));
            assertEquals("service-account-svc", fromHeader.get("name").asText());
            assertEquals("header-tenant", fromHeader.get("tenant").asText());

            // For the svc token, PROXY_USER and PROXY_GROUPS replace the name and groups, and the
            // groups are split on the comma.
            JsonNode proxied = json(service.client.get("/rest/whoami", "Authorization", "Bearer " + token,
                    "PROXY_USER", "bob", "PROXY_GROUPS", "g1,g2"));
            assertEquals("bob", proxied.get("name").asText());
            assertEquals(List.of("g1", "g2"), list(proxied.get("groups")));

            String tenanted = token(provider, "grant_type", "client_credentials", "client_id", "tenanted", "client_secret", "secret");
            // For the tenanted client PROXY_USER is not applied; the name stays its service
            // account and the tenant comes from the token's claim.
            JsonNode fromClaim = json(service.client.get("/rest/whoami", "Authorization", "Bearer " + tenanted, "PROXY_USER", "bob"));
            assertEquals("service-account-tenanted", fromClaim.get("name").asText());
            assertEquals("t-claim", fromClaim.get("tenant").asText());
        }
    }

    @Test
    public void outboundCallsForwardOrFetchTokens() throws Exception {
        // getFirst is passed as the public key and getSecond as the private key of the internal
        // service token settings.
        Tuple2<String, String> keys = new JWTUtility(new SecurityContext(new AsgSubject()), new OpenIDConnectConfigurationV2(),
                ClientBuilder.newClient(), null).generateRSAPair();
        try (RunningService service = new RunningService(inbound(oidcServiceTokens(
                "asg.security.basic-auth.inbound=true",
                "asg.security.openid-connecttwo.outbound=true",
                SERVICE_TOKENS + "internal-config.public-key=" + keys.getFirst(),
                SERVICE_TOKENS + "internal-config.private-key=" + keys.getSecond(),
                SERVICE_TOKENS + "internal-config.url-patterns[0]=/rest/whoami/internal")))) {
            String token = userToken(provider);
            // The relay without "to" echoes the headers it sent, and the caller's Authorization
            // header was forwarded unchanged.
            JsonNode forwarded = json(service.client.get("/rest/whoami/relay", "Authorization", "Bearer " + token));
            assertEquals("Bearer " + token, forwarded.at("/headers/authorization/0").asText());

            String basic = "Basic " + Base64.getEncoder().encodeToString("carol:pw".getBytes());
            // For a Basic caller the relay to whoami/oidc matches the svc URL pattern, so the
            // service fetches the svc token, whose tenant is t-9.
            JsonNode fetched = json(service.client.get("/rest/whoami/relay?to=whoami/oidc", "Authorization", basic));
            assertEquals("service-account-svc", fetched.get("name").asText());
            assertEquals("t-9", fetched.get("tenant").asText());

            // The relay to whoami/internal uses the internal settings, and the callee still sees
            // carol as the name.
            JsonNode internal = json(service.client.get("/rest/whoami/relay?to=whoami/internal", "Authorization", basic));
            assertEquals("carol", internal.get("name").asText());

            // A one-element scope list ends up as the plain string claim "read".
            String serviceToken = service.context.getBean(JWTUtility.class).generateServiceToken("svc", List.of("read")).getToken();
            assertEquals("read", SignedJWT.parse(serviceToken).getJWTClaimsSet().getClaim("scope"));
        }
    }

    @Test
    public void outboundAloneFetchesServiceTokens() throws Exception {
        // No inbound OIDC here; unsecured mode gives the caller the principal u, and outbound
        // fetching still adds a Bearer token and the tenant header.
        try (RunningService service = new RunningService(oidcServiceTokens(
                "asg.security.unsecured.enabled=true",
                "asg.security.unsecured.username=u",
                "asg.security.openid-connecttwo.outbound=true"))) {
            JsonNode relayed = json(service.client.get("/rest/whoami/relay?to=whoami/oidc"));
            assertTrue(relayed.at("/headers/authorization/0").asText().startsWith("Bearer "));
            assertEquals("t-9", relayed.at("/headers/x-tenantcode/0").asText());
        }
        // Also for a caller with no principal.
        try (RunningService service = new RunningService(oidcServiceTokens("asg.security.openid-connecttwo.outbound=true"))) {
            // Even with no principal, the relayed call still carries tenant t-9.
            JsonNode relayed = json(service.client.get("/rest/whoami/relay?to=whoami/oidc"));
            assertEquals("t-9", relayed.at("/headers/x-tenantcode/0").asText());
        }
    }

    @Test
    public void tokenServerSignsWithThePublishedKey() throws Exception {
        try (RunningService service = new RunningService("asg.security.openid-connecttwo.server.enabled=true")) {
            // The bearer string is checked against the key the service publishes at /oidc/jwk, and
            // its subject is the principal's name.
            String bearer = service.context.getBean(JWTService.class)
                    .createBearerToken(AsgPrincipal.global().name("dave").groups(List.of("g")).build(), false);
            assertTrue(bearer.startsWith("Bearer "));
            RSAPublicKey key = (RSAPublicKey) KeyFactory.getInstance("RSA").generatePublic(
                    new X509EncodedKeySpec(Base64.getDecoder().decode(service.client.get("/oidc/jwk").body())));
            SignedJWT jwt = SignedJWT.parse(bearer.substring("Bearer ".length()));
            assertTrue(jwt.verify(new RSASSAVerifier(key)));
            assertEquals("dave", jwt.getJWTClaimsSet().getSubject());
        }
    }
}
