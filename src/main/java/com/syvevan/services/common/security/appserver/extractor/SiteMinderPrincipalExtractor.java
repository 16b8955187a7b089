package com.syvevan.services.common.security.appserver.extractor;

import com.syvevan.services.common.security.appserver.pojo.UserAttributes;

import java.util.List;

/**
 * Principal Extractor for Siteminder Server. It extracts user and groups values from
 * dedicated headers in a http request
 * This implementation is closely related to configuration of Siteminder Server and custom HTTPDheaders that was agreed upon
 */
public class SiteMinderPrincipalExtractor extends LdapHeaderExtractor implements PrincipalExtractor{

  final static String SM_GROUPS_HEADER = "SM_USERGROUPS";
  final static String SM_USER_HEADER = "SM_USER";
  private static final String SM_GROUPS_SEPARATOR = "\\^";

  SiteMinderPrincipalExtractor(String usernameHeader, String rolesHeader) {
    this.userHeader = usernameHeader;
    this.userRolesHeader = rolesHeader;
  }

  @Override
  public String getPrincipalName() {
    return getUsername();
  }

  @Override
  public List<String> extractGroups() {
    return getGroupsFromHeader(SM_GROUPS_SEPARATOR);
  }

  @Override
  public UserAttributes extractUserAttributes() {
    return getUserAttributesFromHeader();
  }
}
