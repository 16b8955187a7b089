package com.syvevan.services.common.security;

import com.syvevan.services.common.exceptions.UnauthorizedException;
import com.syvevan.services.common.predef.Tuple2;
import com.syvevan.services.common.security.openidconnect.JWTServiceTokenGenerator;
import com.syvevan.services.common.security.openidconnect.JWTUtility;
import com.syvevan.services.common.security.openidconnect.OpenIDConnectConfigurationV2;

import java.util.Calendar;
import java.util.List;

import javax.ws.rs.client.ClientBuilder;

import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;

import static org.junit.Assert.*;

public class InternalTokenTest {

    @Test
    public void generatedInternalTokenIsAccepted() {
        OpenIDConnectConfigurationV2 configuration = new OpenIDConnectConfigurationV2();
        JWTUtility utility = new JWTUtility(new SecurityContext(new AsgSubject()), configuration, ClientBuilder.newClient(), null);
        Tuple2<String, String> keys = utility.generateRSAPair();
        configuration.getServiceTokenSettings().getInternalConfig().setPublicKey(keys.getFirst());

        Calendar expiry = Calendar.getInstance();
        expiry.add(Calendar.MINUTE, 5);
        String token = JWTServiceTokenGenerator.generateJWT(
                AsgPrincipal.global().name("svc-user").groups(List.of("g1")).build(), keys.getSecond(), expiry);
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
    }
}
