package com.syvevan.services.common.security.appserver.extractor;

import com.syvevan.services.common.security.appserver.pojo.UserAttributes;

import java.security.Principal;
import java.util.Collections;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Principal extractor implementation for IIS application server.
 */
public class IISPrincipalExtractor implements PrincipalExtractor {

  private static final Logger LOGGER = LoggerFactory.getLogger(IISPrincipalExtractor.class);
  private String domain;
  private String username;

  /**
   * The principal must be non-null, since its name is read at once.
   */
  IISPrincipalExtractor(final Principal principal, final boolean isStripDomainEnabled) {
    LOGGER.debug("Found principal name={}", principal.getName());
    parseUserIdentity(principal.getName(), isStripDomainEnabled);
  }

  @Override
  public String getPrincipalName() {
    return username;
  }

  @Override
  public List<String> extractGroups() {
    return Collections.emptyList();
  }

  @Override
  public UserAttributes extractUserAttributes() {
    return null;
  }

  private void parseUserIdentity(final String principalName, final boolean isStripDomainEnabled) {
    // A name with no domain is the user name itself.
    username = principalName;
    // For example "CORP\jdoe" gives user jdoe and domain CORP, and "jdoe@corp" gives user jdoe; a
    // name with two backslashes splits into three parts and falls through to the @ check.
    String[] parts = principalName.split("\\\\");
    if (parts.length == 2) {
      username = parts[1];
      domain = parts[0];
    } else {
      parts = principalName.split("@");
      if (parts.length == 2) {
        username = parts[0];
        domain = parts[1];
      }
    }

    // With stripping off, the full original name is restored; the parsed domain is then only
    // logged.
    if (!isStripDomainEnabled) {
      username = principalName;
    }

    LOGGER.trace("Formatted user identity={} domain={}", username, domain);
  }
}
