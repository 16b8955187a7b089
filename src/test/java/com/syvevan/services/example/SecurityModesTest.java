/*
 * Each test starts its own RunningService with one combination of security properties. Inbound
 * checks go through /rest/whoami, whose JSON is expected to carry the principal's name, tenant,
 * metadata and coordinates. Outbound checks go through /rest/whoami/relay, whose JSON also lists
 * the headers the relayed call arrived with, lower-cased, each as an array of values. The two
 * static helpers parse successful responses and build Basic credentials.
 */
package com.syvevan.services.example;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.syvevan.services.common.encryption.keyczar.KeyczarKeyGenerator;

import java.net.http.HttpResponse;
import java.util.Base64;

import org.apache.commons.codec.digest.DigestUtils;
import org.junit.Test;

import static org.junit.Assert.*;

/**
 * Each security mode of the example service, configured only through properties and called over
 * HTTP; relay calls go out through the toolkit's Client bean to the same service.
 */
public class SecurityModesTest {

    /**
     * Asserts 200 before parsing and uses the body as the failure message, so an error response
     * shows its content in the test report.
     */
    private static JsonNode json(HttpResponse<String> response) throws Exception {
        assertEquals(response.body(), 200, response.statusCode());
        return new ObjectMapper().readTree(response.body());
    }

    /**
     * Encodes "user:password" in standard Base64; for alice and pw this gives "Basic
     * YWxpY2U6cHc=".
     */
    private static String basic(String user, String password) {
        return "Basic " + Base64.getEncoder().encodeToString((user + ":" + password).getBytes());
    }

    @Test
    public void gatekeeperNeedsAPrincipalAndEnrichesIt() throws Exception {
        try (RunningService service = new RunningService(
                "asg.security.enabled=true",
                "asg.security.default-tenant=acme",
                "asg.security.sync-name-with-user-id=true",
                "asg.security.extract-request-headers.enabled=true",
                "asg.security.extract-request-headers.headers[0].inbound=X-Locale",
                "asg.security.basic-auth.inbound=true",
                "asg.security.basic-auth.outbound=true")) {
            // With security and basic auth inbound on, a call without credentials is expected to
            // get 401.
            assertEquals(401, service.client.get("/rest/whoami").statusCode());

            // X-Locale is listed under extract-request-headers, so its value is expected in the
            // metadata under the X-HEADER- prefix; the coordinates header is expected back as
            // given.
            JsonNode me = json(service.client.get("/rest/whoami", "Authorization", basic("alice", "pw"),
                    "X-Locale", "fr", "X-ASG-COORDINATES", "40.5,-74.25"));
            assertEquals("alice", me.get("name").asText());
            assertEquals("acme", me.get("tenant").asText());
            assertEquals("fr", me.at("/metadata/X-HEADER-X-Locale").asText());
            // sync-name-with-user-id=true is expected to copy the user name into the ASG-USER-ID
            // metadata entry.
            assertEquals("alice", me.at("/metadata/ASG-USER-ID").asText());
            assertEquals("40.5,-74.25", me.get("coordinates").asText());

            // With these credentials, the only change from the call above is the coordinates
            // value, and this value is expected to make the request fail with 400.
            assertEquals(400, service.client.get("/rest/whoami", "Authorization", basic("alice", "pw"),
                    "X-ASG-COORDINATES", "100,0").statusCode());

            // Basic auth outbound: the relayed call carries alice's name and password.
            JsonNode relayed = json(service.client.get("/rest/whoami/relay", "Authorization", basic("alice", "pw")));
            assertEquals("alice", relayed.get("name").asText());
            // "/0" picks the first value of the header as the relayed call received it; basic auth
            // outbound sends the same credentials on.
            assertEquals(basic("alice", "pw"), relayed.at("/headers/authorization/0").asText());
            // An extracted inbound header is expected to be forwarded on outbound calls as well.
            assertEquals("fr", json(service.client.get("/rest/whoami/relay", "Authorization", basic("alice", "pw"),
                    "X-Locale", "fr")).at("/headers/x-locale/0").asText());
        }
    }

    @Test
    public void trustedConnectionChecksTheSecretKey() throws Exception {
        try (RunningService service = new RunningService(
                "asg.security.trusted-connection.inbound=true",
                "asg.security.trusted-connection.outbound=true",
                "asg.security.trusted-connection.trusted-key=k1")) {
            // The secret-key header carries the SHA-1 hex digest of a key, not the key itself: no
            // header and the digest of k2 are both rejected, and only the digest of the configured
            // k1 passes.
            assertEquals(401, service.client.get("/rest/greetings/x").statusCode());
            assertEquals(401, service.client.get("/rest/greetings/x", "secret-key", DigestUtils.sha1Hex("k2")).statusCode());
            assertEquals(200, service.client.get("/rest/greetings/x", "secret-key", DigestUtils.sha1Hex("k1")).statusCode());
            JsonNode relayed = json(service.client.get("/rest/whoami/relay", "secret-key", DigestUtils.sha1Hex("k1")));
            // With outbound on, the relayed call carries the same digest.
            assertEquals(DigestUtils.sha1Hex("k1"), relayed.at("/headers/secret-key/0").asText());
        }
    }

    @Test
    public void encryptedConnectionCarriesTheCallersPrincipal() throws Exception {
        try (RunningService service = new RunningService(
                "asg.security.basic-auth.inbound=true",
                "asg.security.encrypted-connection.inbound=true",
                "asg.security.encrypted-connection.outbound=true",
                "asg.security.encrypted-connection.global.encryption-key=" + KeyczarKeyGenerator.getInstance().generateBase64EncodedKey())) {
            // carol signs in with Basic auth, and the relay is expected to replace that with an
            // encrypted token the receiving side turns back into carol.
            JsonNode relayed = json(service.client.get("/rest/whoami/relay", "Authorization", basic("carol", "pw")));
            assertEquals("carol", relayed.get("name").asText());
            assertTrue(relayed.at("/headers/authorization/0").asText().startsWith("Bearer ENC("));
            // A token this service did not make gives no principal.
            assertFalse(json(service.client.get("/rest/whoami", "Authorization", "Bearer ENC(abc)")).has("name"));
        }
    }

    @Test
    public void clientBeanForwardsRequestIdHeadersAndCookies() throws Exception {
        // Unsecured mode is expected to supply a principal named svc without any credentials, so
        // the relay works with no Authorization header.
        try (RunningService service = new RunningService(
                "asg.security.enabled=true",
                "asg.security.unsecured.enabled=true",
                "asg.security.unsecured.username=svc",
                "asg.security.extract-request-headers.enabled=true",
                "asg.security.extract-request-headers.headers[0].inbound=X-Locale",
                "asg.security.external.headers[0].name=X-App",
                "asg.security.external.headers[0].value=portal",
                "asg.security.external.cookies[0].name=site",
                "asg.security.external.cookies[0].value=eu")) {
            // The Request-id value is expected to reach the relayed call unchanged, including its
            // leading "|" and trailing ".".
            JsonNode relayed = json(service.client.get("/rest/whoami/relay", "Request-id", "|trace-1.", "X-Locale", "de"));
            assertEquals("|trace-1.", relayed.at("/headers/request-id/0").asText());
            assertEquals("de", relayed.at("/headers/x-locale/0").asText());
            // External headers and cookies are configured by index and expected on outbound calls;
            // the cookie is checked with contains because the Cookie header may hold other cookies
            // as well.
            assertEquals("portal", relayed.at("/headers/x-app/0").asText());
            assertTrue(relayed.at("/headers/cookie/0").asText().contains("site=eu"));
        }
    }
}
