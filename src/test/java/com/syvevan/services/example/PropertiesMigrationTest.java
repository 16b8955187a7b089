package com.syvevan.services.example;

import com.syvevan.services.toolkit.RelaxedProperties;
import com.syvevan.services.toolkit.security.SecurityPropertiesMigration;

import java.util.Optional;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class PropertiesMigrationTest {

    private Optional<String> migrate(String key) {
        return new SecurityPropertiesMigration().migrate().apply(RelaxedProperties.normalize(key));
    }

    @Test
    public void securityKeysMoveUnderTheirNewNames() {
        assertEquals(Optional.of("asg.security.openid-connecttwo.enabled"), migrate("security.openidConnect.inbound"));
        assertEquals(Optional.of("asg.security.openid-connecttwo.enabled"), migrate("asg.security.openid-connecttwo.inbound"));
        assertEquals(Optional.of("asg.security.openid-connecttwo.mapping.groups"), migrate("security.openid-connecttwo.claims.mapping.groups"));
        assertEquals(Optional.of("asg.security.basicAuth.inbound"), migrate("security.basic-auth.inbound"));
        assertEquals(Optional.empty(), migrate("asg.security.enabled"));
    }
}
