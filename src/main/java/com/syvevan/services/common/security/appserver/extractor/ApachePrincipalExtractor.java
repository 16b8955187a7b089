package com.syvevan.services.common.security.appserver.extractor;

import com.syvevan.services.common.security.appserver.pojo.UserAttributes;

import java.util.List;

/**
 * Principal Extractor for Apache Server. It extracts user and groups values from
 * dedicated headers in a http request
 * This implementation is closely related to configuration of Apache Server and custom HTTPDheaders that was agreed upon
 */
public class ApachePrincipalExtractor extends LdapHeaderExtractor implements PrincipalExtractor{

  final static String APACHE_GROUPS_HEADER = "A_USERGROUPS";
  final static String APACHE_USER_HEADER = "A_USER";
  private static final String APACHE_GROUPS_SEPARATOR = ";";

  ApachePrincipalExtractor(String usernameHeader, String rolesHeader) {
    this.userHeader = usernameHeader;
    this.userRolesHeader = rolesHeader;
  }

  @Override
  public String getPrincipalName() {
    return getUsername();
  }

  @Override
  public List<String> extractGroups() {
    return getGroupsFromHeader(APACHE_GROUPS_SEPARATOR);
  }

  @Override
  public UserAttributes extractUserAttributes() {
    return getUserAttributesFromHeader();
  }

}
