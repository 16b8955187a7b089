/*
 * Rewrites old security property keys into their current names. The steps run in sequence, each
 * one working on the result of the step before. For example, "security.openidConnect.inbound"
 * becomes "asg.security.openidConnect.inbound", then "asg.security.openidConnecttwo.inbound", then
 * "asg.security.openid-connecttwo.enabled".
 */
package com.syvevan.services.toolkit.security;

import com.syvevan.services.common.predef.PartialFunction;
import com.syvevan.services.toolkit.PropertiesMigrationPostProcessor;

import java.util.Optional;

/**
 * Processor to allow applications to automatically migrate older configuration
 * properties for {@code Security} to newer ones
 */
public class SecurityPropertiesMigration extends PropertiesMigrationPostProcessor {

  /**
   * @see PropertiesMigrationPostProcessor#migrate()
   */
  @Override
  public PartialFunction<String, String> migrate() {
    return property -> {
      String rtnVal = property;
      // Any key beginning with "security" is prefixed, including keys such as "securityX".
      if (rtnVal.startsWith("security")) {
        rtnVal = "asg." + property;
      }
      if (rtnVal.startsWith("asg.security.openidConnect.")) {
        rtnVal = rtnVal
            .replace("asg.security.openidConnect.", "asg.security.openidConnecttwo.");
      }
      if (rtnVal.startsWith("asg.security.openid.connect.")) {
        rtnVal = rtnVal
            .replace("asg.security.openid.connect.", "asg.security.openidConnecttwo.");
      }
      // Keys arrive camel-cased, so openid-connecttwo is matched as openidConnecttwo.
      if (rtnVal.startsWith("asg.security.openidConnecttwo.inbound")) {
        rtnVal = rtnVal
            .replace("asg.security.openidConnecttwo.inbound",
                     "asg.security.openid-connecttwo.enabled");
      }
      if (rtnVal.startsWith("asg.security.openidConnecttwo.claims.mapping")) {
        rtnVal = rtnVal
            .replace("asg.security.openidConnecttwo.claims.mapping",
                     "asg.security.openid-connecttwo.mapping");
      }
      // Empty means the key needed no migration.
      return rtnVal.equals(property) ? Optional.empty() : Optional.of(rtnVal);
    };
  }
}
