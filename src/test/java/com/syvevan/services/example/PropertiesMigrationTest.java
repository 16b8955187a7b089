/*
 * Checks that old property keys reach their current names, both through the security migration
 * function called directly and at start-up, where an old key set on the command line is read back
 * under its new name and a deprecation warning is printed. Each test uses its own inputs; the
 * start-up test also starts a full service with RunningService.
 */
package com.syvevan.services.example;

import com.syvevan.services.toolkit.RelaxedProperties;
import com.syvevan.services.toolkit.security.SecurityPropertiesMigration;

import java.util.Optional;

import org.junit.Rule;
import org.junit.Test;
import org.springframework.boot.test.rule.OutputCapture;

import static org.hamcrest.Matchers.containsString;
import static org.junit.Assert.assertEquals;

public class PropertiesMigrationTest {

    /**
     * Collects console output during each test, so the expectation set at the end is checked
     * against what start-up logged.
     */
    @Rule
    public OutputCapture output = new OutputCapture();

    /**
     * Normalizes the key first, so dashed and camel-case spellings reach the migration in one
     * form; an empty Optional means the key keeps its name.
     */
    private Optional<String> migrate(String key) {
        return new SecurityPropertiesMigration().migrate().apply(RelaxedProperties.normalize(key));
    }

    @Test
    public void securityKeysMoveUnderTheirNewNames() {
        // Both the old "security." prefix and an old key already under "asg." map to the new key,
        // and "inbound" becomes "enabled".
        assertEquals(Optional.of("asg.security.openid-connecttwo.enabled"), migrate("security.openidConnect.inbound"));
        assertEquals(Optional.of("asg.security.openid-connecttwo.enabled"), migrate("asg.security.openid-connecttwo.inbound"));
        assertEquals(Optional.of("asg.security.openid-connecttwo.mapping.groups"), migrate("security.openid-connecttwo.claims.mapping.groups"));
        assertEquals(Optional.of("asg.security.basicAuth.inbound"), migrate("security.basic-auth.inbound"));
        // A key that is already current has no replacement.
        assertEquals(Optional.empty(), migrate("asg.security.enabled"));
    }

    @Test
    public void oldKeysAreLoggedAsDeprecatedAtStartUp() {
        // The old key in two sources: the command line wins over the system property.
        System.setProperty("executor.pool-size", "5");
        // RunningService passes the property as a "--" argument, so 3 outranks the system
        // property's 5, and it is read through the new name.
        try (RunningService service = new RunningService("executor.pool-size=3")) {
            assertEquals("3", service.context.getEnvironment().getProperty("asg.executor.poolSize"));
        } finally {
            // Cleared in finally so the system property cannot leak into later tests in the same
            // JVM.
            System.clearProperty("executor.pool-size");
        }
        output.expect(containsString("Property [executor.poolSize] is deprecated and may be removed in the next release, please use [asg.executor.poolSize] instead"));
    }
}
