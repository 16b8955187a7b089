package com.syvevan.services.common.security.appserver.extractor;

import com.syvevan.services.common.security.appserver.pojo.UserAttributes;
import com.syvevan.services.common.security.exception.AuthorizationHeaderException;

import java.util.ArrayList;
import java.util.List;
import java.util.NoSuchElementException;

import javax.naming.InvalidNameException;
import javax.naming.ldap.LdapName;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.ldap.support.LdapUtils;

abstract class LdapHeaderExtractor {

  private static final Logger LOGGER = LoggerFactory.getLogger(LdapHeaderExtractor.class);

  private static final String CN_PREFIX = "CN=";
  private static final String COMMA_SEPARATOR = ",";

  String userHeader;
  String userRolesHeader;

  /**
   * Extracts and formats subsequent user roles from a header value received from an application server implementation
   *
   * @param groupSeparator - the separator used to separate role strings in a header value
   * @return extracted CN values from a header value
   */
  List<String> getGroupsFromHeader(String groupSeparator) {
    List<String> userRoles = new ArrayList<>();
    if(userRolesHeader != null && !userRolesHeader.isEmpty()) {
      LOGGER.debug("Found user groups value: {}", userRolesHeader);

      String[] groups = userRolesHeader.split(groupSeparator);

      for (String roleDN : groups) {
        LOGGER.trace("Found group: {}", roleDN);
        int start = !roleDN.contains(CN_PREFIX) ? roleDN.indexOf(CN_PREFIX.toLowerCase()) : roleDN.indexOf(CN_PREFIX);
        if (start < 0) {
          throw new AuthorizationHeaderException("UserGroups Header contains not valid value: " + userRolesHeader);
        }

        start += CN_PREFIX.length();
        int end = roleDN.indexOf(COMMA_SEPARATOR, start) > 0 ? roleDN.indexOf(COMMA_SEPARATOR, start) : roleDN.length();
        String groupName = roleDN.substring(start, end).trim();
        userRoles.add(groupName);
      }
      LOGGER.debug("Formatted groups: {}", userRoles);
      return userRoles;
    }
    LOGGER.debug("Formatted groups: {}", userRoles);
    return userRoles;
  }

  /**
   * Extracts a user name from a header received from an application server implementation
   *
   * @return extracted and formatted username
   */
  String getUsername() {
    try {
      return LdapUtils.getStringValue(new LdapName(userHeader), "cn");
    } catch (InvalidNameException | NoSuchElementException e) {
      // not a valid DN, or one with no cn, use the header value as is
      return userHeader;
    }
  }

  UserAttributes getUserAttributesFromHeader() {
    if(userHeader == null) {
      LOGGER.debug("Cannot extract user attributes. User header is empty");
      return null;
    }

    try {
      LdapName name = new LdapName(userHeader);
      return UserAttributes.builder()
          .username(getStringValue(name, "cn"))
          .surname(getStringValue(name,"sn"))
          .organizationalUnitName(getStringValue(name,"ou"))
          .countryName(getStringValue(name,"c"))
          .telephoneNumber(getStringValue(name, "telephoneNumber"))
          .build();
    } catch (InvalidNameException e) {
      LOGGER.debug("No user attributes were specified or syntax was incorrect in header {}", userHeader);
      return null;
    }
  }

  /**
   * The value of the attribute in the DN, or null when the DN has none.
   */
  private static String getStringValue(LdapName name, String attribute) {
    try {
      return LdapUtils.getStringValue(name, attribute);
    } catch (NoSuchElementException e) {
      return null;
    }
  }
}
