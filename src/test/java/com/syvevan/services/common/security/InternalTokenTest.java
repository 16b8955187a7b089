/*
 * Covers JWT handling for internal service tokens. A token made by JWTServiceTokenGenerator with a
 * generated RSA private key must be accepted by JWTUtility once the matching public key is
 * configured, and refused when another key signed it. Other tests check that JWTService can put
 * its public key into a token as a jwk claim, and that JWTContext gives the user token back when a
 * user lookup fails.
 */
package com.syvevan.services.common.security;

import com.syvevan.services.common.exceptions.UnauthorizedException;
import com.syvevan.services.common.predef.Tuple2;
import com.syvevan.services.common.security.openidconnect.JWT;
import com.syvevan.services.common.security.openidconnect.JWTContext;
import com.syvevan.services.common.security.openidconnect.JWTService;
import com.syvevan.services.common.security.openidconnect.JWTServiceTokenGenerator;
import com.syvevan.services.common.security.openidconnect.JWTUtility;
import com.syvevan.services.common.security.openidconnect.OpenIDConnectConfigurationV2;

import com.nimbusds.jose.JWSAlgorithm;
import com.nimbusds.jose.JWSHeader;
import com.nimbusds.jose.crypto.RSASSASigner;
import com.nimbusds.jwt.SignedJWT;

import java.security.KeyFactory;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;
import java.util.Base64;
import java.util.Calendar;
import java.util.List;

import javax.ws.rs.client.ClientBuilder;

import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;

import static org.junit.Assert.*;

public class InternalTokenTest {

    @Test
    public void generatedInternalTokenIsAccepted() throws Exception {
        OpenIDConnectConfigurationV2 configuration = new OpenIDConnectConfigurationV2();
        JWTUtility utility = new JWTUtility(new SecurityContext(new AsgSubject()), configuration, ClientBuilder.newClient(), null);
        // The first value is used as the public key and the second is decoded as a PKCS#8 private
        // key, both as Base64 text.
        Tuple2<String, String> keys = utility.generateRSAPair();
        configuration.getServiceTokenSettings().getInternalConfig().setPublicKey(keys.getFirst());

        Calendar expiry = Calendar.getInstance();
        // Expiry five minutes ahead keeps the token valid for the whole test.
        expiry.add(Calendar.MINUTE, 5);
        String token = JWTServiceTokenGenerator.generateJWT(
                AsgPrincipal.global().name("svc-user").groups(List.of("g1")).build(), keys.getSecond(), expiry);
        // The tenant passed here is what the principal ends up with, not anything in the token.
        GlobalPrincipal principal = utility.getPrincipal(token, "acme", new MockHttpServletRequest());
        assertEquals("svc-user", principal.getName());
        assertEquals("acme", principal.getTenant());

        // A token signed by another key is refused.
        String foreign = JWTServiceTokenGenerator.generateJWT(
                AsgPrincipal.global().name("svc-user").build(), utility.generateRSAPair().getSecond(), expiry);
        try {
            utility.getPrincipal(foreign, "acme", new MockHttpServletRequest());
            fail();
        } catch (UnauthorizedException expected) {
        }

        // The same token signed with RS512 is accepted as well.
        SignedJWT rs512 = new SignedJWT(new JWSHeader(JWSAlgorithm.RS512), SignedJWT.parse(token).getJWTClaimsSet());
        rs512.sign(new RSASSASigner(KeyFactory.getInstance("RSA").generatePrivate(
                new PKCS8EncodedKeySpec(Base64.getDecoder().decode(keys.getSecond())))));
        assertEquals("svc-user", utility.getPrincipal(rs512.serialize(), "acme", new MockHttpServletRequest()).getName());
    }

    @Test
    public void tokenCarriesItsPublicKeyWhenAsked() throws Exception {
        JWTService service = new JWTService(60);
        String bearer = service.createBearerToken(AsgPrincipal.global().name("dave").build(), true);
        // The Bearer prefix is cut off before parsing, and the jwk claim holds the Base64 X.509
        // encoding of the public key.
        String claim = (String) SignedJWT.parse(bearer.substring("Bearer ".length())).getJWTClaimsSet().getClaim("jwk");
        assertEquals(service.getPublicKey(), KeyFactory.getInstance("RSA").generatePublic(
                new X509EncodedKeySpec(Base64.getDecoder().decode(claim))));
    }

    @Test
    public void adminTokenIsTakenBackWhenTheUserLookupFails() {
        JWT jwt = new JWT();
        jwt.setToken("user-token");
        IdentityService failing = new IdentityService() {
            @Override
            public List<GlobalPrincipal> getUsers() {
                throw new IllegalStateException("identity service down");
            }

            @Override
            public List<IamGroup> getIamGroups(String userId) {
                return List.of();
            }
        };
        try {
            // The call is made with an admin token while the identity service fails; afterwards
            // the JWT must hold the user token again.
            new JWTContext(jwt).getGlobalPrincipalList("admin-token", failing);
            fail();
        } catch (IllegalStateException expected) {
        }
        assertEquals("user-token", jwt.getToken());
    }
}
