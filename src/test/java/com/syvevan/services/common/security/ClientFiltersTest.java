/*
 * Checks which headers each outbound JAX-RS client filter adds, without a server, through send,
 * which InboundFiltersTest also uses to produce headers for the matching server filters.
 * contextWith gives every principal-based case a subject with id req-7. The generic, OpenID
 * Connect and LTPA cases each expect it as the Request-id header in the form |req-7. wrapped by a
 * leading pipe and a trailing dot.
 */
package com.syvevan.services.common.security;

import com.syvevan.services.common.security.appserver.ltpa.LTPATokenClientSecurityFilter;
import com.syvevan.services.common.security.basicauth.BasicAuthClientSecurityFilter;
import com.syvevan.services.common.security.openidconnect.JWTUtility;
import com.syvevan.services.common.security.openidconnect.OpenIDConnectClientSecurityFilter;
import com.syvevan.services.common.security.openidconnect.OpenIDConnectConfigurationV2;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import javax.annotation.Priority;
import javax.servlet.http.Cookie;
import javax.ws.rs.client.Client;
import javax.ws.rs.client.ClientBuilder;
import javax.ws.rs.client.ClientRequestFilter;
import javax.ws.rs.core.MultivaluedMap;
import javax.ws.rs.core.Response;

import org.junit.Test;

import static org.junit.Assert.*;

public class ClientFiltersTest {

    /**
     * Sends a request through the filter and returns the headers it would carry, without a
     * server: a last filter records them and aborts the call.
     */
    static MultivaluedMap<String, String> send(ClientRequestFilter filter) {
        AtomicReference<MultivaluedMap<String, String>> headers = new AtomicReference<>();
        // Client request filters run in ascending priority, so the highest value puts Capture
        // after the filter under test and the recorded headers include everything that filter
        // added.
        @Priority(Integer.MAX_VALUE)
        class Capture implements ClientRequestFilter {
            @Override
            public void filter(javax.ws.rs.client.ClientRequestContext requestContext) {
                headers.set(requestContext.getStringHeaders());
                // abortWith ends the chain with this response, so no connection to localhost is
                // attempted.
                requestContext.abortWith(Response.ok().build());
            }
        }
        Client client = ClientBuilder.newClient().register(filter).register(new Capture());
        client.target("http://localhost/api/items").request().get().close();
        client.close();
        return headers.get();
    }

    private SecurityContext contextWith(GlobalPrincipal principal) {
        // The id given here is what the filters send as Request-id.
        AsgSubject subject = new AsgSubject("req-7", principal, null);
        return new SecurityContext(subject);
    }

    @Test
    public void genericFilterSendsRequestIdHeadersAndCookies() {
        Map<String, Object> metadata = new HashMap<>();
        // A metadata key prefixed X-HEADER- is sent as a header named by the rest of the key, so
        // X-HEADER-Locale arrives as Locale. An X-COOKIE- key holds a cookie that goes into the
        // Cookie header.
        metadata.put("X-HEADER-Locale", "fr");
        metadata.put("X-COOKIE-session", new javax.ws.rs.core.Cookie("session", "s1"));
        SecurityConfiguration configuration = new SecurityConfiguration();
        SecurityExternalProperties.NameValue external = new SecurityExternalProperties.NameValue();
        external.setName("X-App");
        external.setValue("portal");
        // Headers from the external configuration are sent with their given names and values.
        configuration.getExternal().getHeaders().add(external);
        GlobalPrincipal principal = AsgPrincipal.global().name("dan").metadata(metadata)
                .geoCoordinates(new GeoCoordinates(1.5, 2.5)).build();

        MultivaluedMap<String, String> headers = send(new ASGGenericClientFilter(contextWith(principal), configuration));
        assertEquals("|req-7.", headers.getFirst("Request-id"));
        assertEquals("fr", headers.getFirst("Locale"));
        assertEquals("portal", headers.getFirst("X-App"));
        // The coordinates 1.5 and 2.5 are sent as latitude and longitude joined by a comma with no
        // space.
        assertEquals("1.5,2.5", headers.getFirst("X-ASG-COORDINATES"));
        assertTrue(headers.getFirst("Cookie").contains("session=s1"));
    }

    @Test
    public void openIdConnectFilterWorksWithoutServiceTokenSettings() {
        OpenIDConnectConfigurationV2 configuration = new OpenIDConnectConfigurationV2();
        // Null service token settings must not make the filter fail; the request still gets
        // Request-id but no Authorization header.
        configuration.setServiceTokenSettings(null);
        SecurityContext context = contextWith(AsgPrincipal.global().name("ann").build());
        JWTUtility utility = new JWTUtility(context, configuration, ClientBuilder.newClient(), null);
        MultivaluedMap<String, String> headers = send(new OpenIDConnectClientSecurityFilter(context, null, configuration, utility));
        assertEquals("|req-7.", headers.getFirst("Request-id"));
        assertNull(headers.getFirst("Authorization"));
    }

    @Test
    public void basicAuthFilterSendsNameAndPassword() {
        Map<String, Object> metadata = new HashMap<>();
        metadata.put("password", "pw");
        MultivaluedMap<String, String> headers = send(new BasicAuthClientSecurityFilter(
                contextWith(AsgPrincipal.global().name("bob").metadata(metadata).build())));
        // The Basic value is built from the principal's name and its password metadata entry.
        assertEquals("Basic Ym9iOnB3", headers.getFirst("Authorization"));
        // A subject with no principal leads to no Authorization header at all.
        assertNull(send(new BasicAuthClientSecurityFilter(new SecurityContext(new AsgSubject()))).getFirst("Authorization"));
    }

    @Test
    public void ltpaFilterForwardsTheToken() {
        Map<String, Object> metadata = new HashMap<>();
        metadata.put("LtpaToken2", new Cookie("LtpaToken2", "tok"));
        MultivaluedMap<String, String> headers = send(new LTPATokenClientSecurityFilter(
                contextWith(AsgPrincipal.global().name("eve").metadata(metadata).build())));
        // The LTPA cookie stored in metadata is sent as name=value in the Cookie header.
        assertTrue(headers.getFirst("Cookie").contains("LtpaToken2=tok"));
        assertEquals("|req-7.", headers.getFirst("Request-id"));
    }
}
