/*
 * Exercises the server-side servlet filters and some helpers they use, with a shared
 * SecurityContext and a chain that stores the principal it sees in seen. run drives a filter with
 * a fresh mock response and returns it. A null seen afterwards means the chain was never reached,
 * or was reached without a principal. Several cases take a header made by a client filter through
 * ClientFiltersTest.send and feed it to the matching server filter, so both sides are checked
 * against each other.
 */
package com.syvevan.services.common.security;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.syvevan.services.common.encryption.keyczar.KeyczarKeyGenerator;
import com.syvevan.services.common.security.basicauth.BasicAuthSecurityConfiguration;
import com.syvevan.services.common.security.dto.AsgSubjectDto;
import com.syvevan.services.common.security.basicauth.BasicAuthSecurityFilter;
import com.syvevan.services.common.security.encryptedconnection.EncryptedConnectionClientSecurityFilter;
import com.syvevan.services.common.security.encryptedconnection.EncryptedConnectionSecurityConfiguration;
import com.syvevan.services.common.security.encryptedconnection.EncryptedConnectionSecurityFilter;
import com.syvevan.services.common.security.trustedconnection.TrustedConnectionClientSecurityFilter;
import com.syvevan.services.common.security.trustedconnection.TrustedConnectionConfiguration;
import com.syvevan.services.common.security.trustedconnection.TrustedConnectionSecurityFilter;
import com.syvevan.services.common.security.unsecured.UnsecuredConfiguration;
import com.syvevan.services.common.security.unsecured.UnsecuredSecurityFilter;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import javax.servlet.Filter;
import javax.servlet.FilterChain;

import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;

import static org.junit.Assert.*;

public class InboundFiltersTest {

    private final SecurityContext context = new SecurityContext(new AsgSubject());
    /**
     * JUnit 4 builds a new instance for each test, so seen starts null in every test.
     */
    private final AtomicReference<GlobalPrincipal> seen = new AtomicReference<>();
    /**
     * The chain reads only the shared context, so tests that give a filter a different context
     * pass their own capture chain instead.
     */
    private final FilterChain chain = (request, response) -> seen.set(context.getSubject().getGlobalPrincipal().orElse(null));

    private MockHttpServletResponse run(Filter filter, MockHttpServletRequest request) throws Exception {
        MockHttpServletResponse response = new MockHttpServletResponse();
        filter.doFilter(request, response, chain);
        return response;
    }

    private SecurityContext contextWith(GlobalPrincipal principal) {
        AsgSubject subject = new AsgSubject();
        subject.setGlobalPrincipal(principal);
        return new SecurityContext(subject);
    }

    @Test
    public void runInContextOfRestoresThePreviousSubject() {
        context.getSubject().setId("outer");
        AsgSubject inner = new AsgSubject("inner", AsgPrincipal.global().name("bob").build(), null);
        AtomicReference<String> inside = new AtomicReference<>();
        try {
            // The task records what it sees and then throws, so the test checks that the inner
            // subject is installed during the call and the outer one is put back even when the
            // call fails.
            context.runInContextOf(inner, () -> {
                inside.set(context.getSubject().getId() + ":" + context.getSubject().getGlobalPrincipal().get().getName());
                throw new IllegalStateException("fails");
            });
            fail();
        } catch (IllegalStateException expected) {
        }
        assertEquals("inner:bob", inside.get());
        // After the failure the outer id is back and the outer subject still has no principal.
        assertEquals("outer", context.getSubject().getId());
        assertFalse(context.getSubject().getGlobalPrincipal().isPresent());
    }

    @Test
    public void bearerWithoutTokenGivesNoToken() {
        MockHttpServletRequest header = new MockHttpServletRequest();
        // A bare Bearer scheme with nothing after it must give null, whether it arrives as a
        // header or as a request parameter of the same name.
        header.addHeader("Authorization", "Bearer");
        assertNull(SecurityUtility.extractBearerToken(header));
        MockHttpServletRequest parameter = new MockHttpServletRequest();
        parameter.setParameter("Authorization", "Bearer");
        assertNull(SecurityUtility.extractBearerToken(parameter));
    }

    @Test
    public void subjectWithoutGlobalPrincipalSurvivesItsDto() {
        // Converting to the DTO and back keeps the id and leaves the principal empty instead of
        // failing on the null.
        AsgSubject subject = AsgSubjectDto.fromPojo(new AsgSubject("s-1", null, null)).toPojo();
        assertEquals("s-1", subject.getId());
        assertFalse(subject.getGlobalPrincipal().isPresent());
    }

    @Test
    public void globalFilterRefusesWithoutPrincipal() throws Exception {
        MockHttpServletRequest request = new MockHttpServletRequest();
        request.addHeader("Request-id", "r-1");
        // With the default configuration and no principal, the filter answers 401 and echoes the
        // request id in the response.
        MockHttpServletResponse response = run(new GlobalPrincipalSecurityFilter(context, new SecurityConfiguration()), request);
        assertEquals(401, response.getStatus());
        assertEquals("r-1", response.getHeader("Request-id"));
        assertNull(seen.get());
    }

    @Test
    public void globalFilterAppliesTenantHeadersUserIdAndCoordinates() throws Exception {
        SecurityConfiguration configuration = new SecurityConfiguration();
        // The default tenant fills a principal that has none, and syncing copies the principal's
        // name into the ASG-USER-ID metadata entry.
        configuration.setDefaultTenant("acme");
        configuration.setSyncNameWithUserId(true);
        SecurityExtractRequestHeadersProperties.BoundParams binding = new SecurityExtractRequestHeadersProperties.BoundParams();
        // An inbound header is stored in metadata under X-HEADER- plus its name, so X-Locale
        // becomes X-HEADER-X-Locale.
        binding.setInbound("X-Locale");
        configuration.getExtractRequestHeaders().setEnabled(true);
        configuration.getExtractRequestHeaders().setHeaders(Collections.singletonList(binding));
        SecurityContext withPrincipal = contextWith(AsgPrincipal.global().name("alice").build());
        MockHttpServletRequest request = new MockHttpServletRequest();
        request.addHeader("X-Locale", "fr");
        // A space after the comma is allowed: "40.5, -74.25" must parse to latitude 40.5 and
        // longitude -74.25.
        request.addHeader("X-ASG-COORDINATES", "40.5, -74.25");
        // This chain reads the withPrincipal context, because the shared context holds no
        // principal here.
        FilterChain capture = (req, res) -> seen.set(withPrincipal.getSubject().getGlobalPrincipal().get());
        new GlobalPrincipalSecurityFilter(withPrincipal, configuration).doFilter(request, new MockHttpServletResponse(), capture);

        GlobalPrincipal principal = seen.get();
        assertEquals("acme", principal.getTenant());
        assertEquals("fr", principal.getMetadata().get("X-HEADER-X-Locale"));
        assertEquals("alice", principal.getMetadata().get("ASG-USER-ID"));
        assertEquals(new GeoCoordinates(40.5, -74.25), principal.getGeoCoordinates());

        MockHttpServletRequest bad = new MockHttpServletRequest();
        // A latitude of 91 lies beyond 90, so the filter answers 400.
        bad.addHeader("X-ASG-COORDINATES", "91,0");
        MockHttpServletResponse response = new MockHttpServletResponse();
        new GlobalPrincipalSecurityFilter(withPrincipal, configuration).doFilter(bad, response, capture);
        assertEquals(400, response.getStatus());
    }

    @Test
    public void unsecuredFilterRunsAsConfiguredUser() throws Exception {
        UnsecuredConfiguration configuration = new UnsecuredConfiguration();
        configuration.setUsername("guest");
        configuration.setTenant("t1");
        MockHttpServletRequest request = new MockHttpServletRequest();
        // The incoming id is wrapped as |abc. and is expected as abc on the subject, the same form
        // ClientFiltersTest sends.
        request.addHeader("Request-id", "|abc.");
        run(new UnsecuredSecurityFilter(context, configuration), request);
        assertEquals("guest", seen.get().getName());
        assertEquals("t1", seen.get().getTenant());
        // After the filter returns, the shared subject keeps the id but no principal, so the
        // configured user is set only while the chain runs.
        assertEquals("abc", context.getSubject().getId());
        assertFalse(context.getSubject().getGlobalPrincipal().isPresent());

        // A context that already has a principal keeps it; the configured user does not replace
        // it.
        SecurityContext existing = contextWith(AsgPrincipal.global().name("known").build());
        FilterChain capture = (req, res) -> seen.set(existing.getSubject().getGlobalPrincipal().get());
        new UnsecuredSecurityFilter(existing, configuration).doFilter(new MockHttpServletRequest(), new MockHttpServletResponse(), capture);
        assertEquals("known", seen.get().getName());
    }

    @Test
    public void basicAuthFilterReadsNameAndPassword() throws Exception {
        MockHttpServletRequest request = new MockHttpServletRequest();
        request.addHeader("Authorization", "Basic Ym9iOnMzY3I6dA==");
        run(new BasicAuthSecurityFilter(context, new BasicAuthSecurityConfiguration()), request);
        assertEquals("bob", seen.get().getName());
        // The expected password itself contains a colon, so only the first colon may separate name
        // from password.
        assertEquals("s3cr:t", seen.get().getMetadata().get("password"));

        seen.set(null);
        MockHttpServletRequest bearer = new MockHttpServletRequest();
        // A Bearer header is not Basic, so this filter must not reach the chain with a principal.
        bearer.addHeader("Authorization", "Bearer abc");
        run(new BasicAuthSecurityFilter(context, new BasicAuthSecurityConfiguration()), bearer);
        assertNull(seen.get());
    }

    @Test
    public void trustedConnectionChecksTheSharedKey() throws Exception {
        TrustedConnectionConfiguration configuration = new TrustedConnectionConfiguration();
        configuration.setTrustedKey("shared");
        // The value the client filter would send for the key "shared" is taken and replayed to the
        // server filter.
        String sent = ClientFiltersTest.send(new TrustedConnectionClientSecurityFilter("shared")).getFirst("secret-key");

        MockHttpServletRequest good = new MockHttpServletRequest();
        good.addHeader("secret-key", sent);
        // A mock response starts at 200, so this status means the filter set no error.
        assertEquals(200, run(new TrustedConnectionSecurityFilter(configuration), good).getStatus());

        MockHttpServletRequest wrong = new MockHttpServletRequest();
        wrong.addHeader("secret-key", ClientFiltersTest.send(new TrustedConnectionClientSecurityFilter("other")).getFirst("secret-key"));
        assertEquals(401, run(new TrustedConnectionSecurityFilter(configuration), wrong).getStatus());
        // A request without the secret-key header is refused the same way as one with a wrong key.
        assertEquals(401, run(new TrustedConnectionSecurityFilter(configuration), new MockHttpServletRequest()).getStatus());
    }

    @Test
    public void encryptedConnectionCarriesThePrincipal() throws Exception {
        ObjectMapper mapper = new ObjectMapper().configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
        EncryptedConnectionSecurityConfiguration configuration = new EncryptedConnectionSecurityConfiguration();
        // A fresh key each run, shared by the client filter and the server filter through one
        // configuration.
        configuration.getGlobal().setEncryptionKey(KeyczarKeyGenerator.getInstance().generateBase64EncodedKey());
        SecurityContext caller = contextWith(AsgPrincipal.global().name("carol").tenant("t9")
                .groups(List.of("admins")).metadata(new HashMap<>()).build());
        String authorization = ClientFiltersTest.send(new EncryptedConnectionClientSecurityFilter(caller, configuration, mapper))
                .getFirst("Authorization");
        // The principal travels encrypted inside an ENC(...) wrapper after the Bearer scheme.
        assertTrue(authorization.startsWith("Bearer ENC("));

        MockHttpServletRequest request = new MockHttpServletRequest();
        request.addHeader("Authorization", authorization);
        run(new EncryptedConnectionSecurityFilter(configuration, context, mapper, new SecurityConfiguration()), request);
        assertEquals("carol", seen.get().getName());
        assertEquals("t9", seen.get().getTenant());
        assertEquals(List.of("admins"), seen.get().getGroups());

        seen.set(null);
        // An expiry of zero seconds makes the same token be refused, so the chain gets no
        // principal.
        configuration.setExpiryTimeInSeconds(0);
        run(new EncryptedConnectionSecurityFilter(configuration, context, mapper, new SecurityConfiguration()), request);
        assertNull(seen.get());
    }
}
