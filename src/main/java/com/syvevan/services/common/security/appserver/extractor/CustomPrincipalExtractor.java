/*
 * Builds identity from request values named in the configuration: the user name from a configured
 * header or the container's remote user, and groups by splitting another configured header; no
 * user attributes are given.
 */
package com.syvevan.services.common.security.appserver.extractor;

import com.syvevan.services.common.security.appserver.AppServerSecurityConfiguration;
import com.syvevan.services.common.security.appserver.pojo.UserAttributes;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import javax.servlet.http.HttpServletRequest;

public class CustomPrincipalExtractor implements PrincipalExtractor {

  private final HttpServletRequest request;
  private final AppServerSecurityConfiguration config;

  public CustomPrincipalExtractor(HttpServletRequest request, AppServerSecurityConfiguration config){
    this.request = request;
    this.config = config;
  }

  @Override
  public String getPrincipalName() {
    final String userField = config.getAttributes().getUserName();
    String userName;
    // A missing field name, or REMOTE_USER in any letter case, falls back to
    // request.getRemoteUser(); otherwise the named header is read, which may be null.
    if (userField != null && (!"REMOTE_USER".equalsIgnoreCase(userField))) {
      userName = request.getHeader(userField);
    } else {
      userName = request.getRemoteUser();
    }
    return userName;
  }

  @Override
  public List<String> extractGroups() {
    final String groupcombo = request.getHeader(config.getAttributes().getGroupNames());
    if (groupcombo == null) {
      return Collections.emptyList();
    } else {
      final String sep = config.getAttributes().getGroupSeparator();
      // The separator is a regular expression; with "," the header "g1,g2," gives [g1, g2], the
      // trailing empty entry dropped, in a fixed-size list.
      return Arrays.asList(groupcombo.split(sep));
    }
  }

  @Override
  public UserAttributes extractUserAttributes() {
    return null;
  }
}
