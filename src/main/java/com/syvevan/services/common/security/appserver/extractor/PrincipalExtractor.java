package com.syvevan.services.common.security.appserver.extractor;

import com.syvevan.services.common.security.appserver.pojo.UserAttributes;

import java.util.List;
import java.util.Map;
import java.util.Optional;

/**
 * An interface for extractors that extract a name of a user and his/her roles from various WebServer or ApplicationServer headers.
 *
 * The extractor implementation should be able to extract the whole user identity information from a http request in
 * the context of various Application Server or Web Server implementations.
 */
public interface PrincipalExtractor {
  /**
   * Implement this method to extract name of a principal
   *
   * @return name of a principal
   */
  String getPrincipalName();

  /**
   * Extracts and formats user groups from implementation specific values
   * For example Siteminder stores groups in SM_USERGROUPS header
   *
   * @return a list of groups the current user belongs to
   */
  List<String> extractGroups();

  /**
   * Extracts user attributes from an implementation specific values
   *
   * @return a user attributes of the current user
   */
  UserAttributes extractUserAttributes();

  /**
   * Extracts meta data not related to security context (e.g. theme, locale etc.)
   *
   * @return optional of meta data from security context
   */
  default Optional<Map<String, Object>> extractMetaData() {
    return Optional.empty();
  }
}
