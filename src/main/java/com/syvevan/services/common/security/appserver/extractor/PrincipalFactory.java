package com.syvevan.services.common.security.appserver.extractor;

import com.syvevan.services.common.security.AsgPrincipal;
import com.syvevan.services.common.security.GlobalPrincipal;
import com.syvevan.services.common.security.appserver.AppServerSecurityConfiguration;
import com.syvevan.services.common.security.appserver.AppServerType;
import com.syvevan.services.common.security.appserver.pojo.UserAttributes;
import com.syvevan.services.common.security.exception.AuthorizationHeaderException;
import com.syvevan.services.common.security.exception.SecurityVendorException;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * PrincipalFactory is a Strategy implementation that creates an appropriate instance of {@link PrincipalExtractor}.
 * PrincipalExtractor is a Strategy implementation dedicated to particular Application Server implementation.
 * For example if a Servlet that utilizes {@link PrincipalFactory} is running in a Tomcat context, then an instance
 * of {@link TomcatPrincipalExtractor} is created to perform the principal and user identity extraction
 *
 */
public class PrincipalFactory {

  private static final Logger LOGGER = LoggerFactory.getLogger(PrincipalFactory.class);

  private HttpServletRequest request;
  private PrincipalExtractor principalExtractor;
  private AppServerType appServerType;
  private boolean isStripDomainEnabled;
  private AppServerSecurityConfiguration config;

  /**
   * This constructor
   * requires custom Http headers injected to all request and populated with relevant user identity information
   *
   * @param request corresponding http request
   * @param config security configuration holding the type of the source application server implementation
   */
  public PrincipalFactory(final HttpServletRequest request, final AppServerSecurityConfiguration config) {
    this.request = request;
    this.appServerType = config.getType();
    this.isStripDomainEnabled = config.isIsStripDomainEnabled();
    this.config = config;

    LOGGER.trace("{} Security AppServerType is configured", appServerType);
  }

  /**
   * Builds a new {@link GlobalPrincipal} instance by delegating user identity extraction to implementation of a
   * {@link PrincipalExtractor}
   *
   * @return global principal
   */
  public GlobalPrincipal buildASGPrincipal() {
    principalExtractor = getPrincipalExtractor();

    return AsgPrincipal.global()
        .name(principalExtractor.getPrincipalName())
        .groups(principalExtractor.extractGroups())
        .attributes(toMap(principalExtractor.extractUserAttributes()))
        .metadata(principalExtractor.extractMetaData().isPresent() ? principalExtractor.extractMetaData().get() : new HashMap<>())
        .build();
  }

  PrincipalExtractor getPrincipalExtractor() {
    switch (appServerType) {
      case SITEMINDER: {
        principalExtractor = new SiteMinderPrincipalExtractor(
            getUserHeaderValue(SiteMinderPrincipalExtractor.SM_USER_HEADER),
            getGroupsHeaderValue(SiteMinderPrincipalExtractor.SM_GROUPS_HEADER));
        break;
      }

      case APACHE:
        if(request.getUserPrincipal() != null){
          principalExtractor = new ApachePrincipalExtractor(request.getUserPrincipal().getName(), getGroupsHeaderValue(ApachePrincipalExtractor.APACHE_GROUPS_HEADER));
        } else {
          principalExtractor = new ApachePrincipalExtractor(
              getUserHeaderValue(ApachePrincipalExtractor.APACHE_USER_HEADER),
              getGroupsHeaderValue(ApachePrincipalExtractor.APACHE_GROUPS_HEADER));
        }
        break;

      case WEBSPHERE: {
        principalExtractor = new WebSpherePrincipalExtractor(request.getUserPrincipal());
        break;
      }
      case WEBLOGIC: {
        principalExtractor = new WebLogicPrincipalExtractor(request.getUserPrincipal());
        break;
      }
      case TOMCAT: {
        principalExtractor = new TomcatPrincipalExtractor(request.getUserPrincipal());
        break;
      }
      case IIS: {
        principalExtractor = new IISPrincipalExtractor(request.getUserPrincipal(), isStripDomainEnabled);
        break;
      }
      case CUSTOM: {
        principalExtractor = new CustomPrincipalExtractor(request, config);
        break;
      }

      default:
        throw new SecurityVendorException("Unsupported Application Server Type: " + appServerType);
    }
    return principalExtractor;
  }

  private String getUserHeaderValue(String header) {
    String userHeader = request.getHeader(header);
    if (userHeader != null && !userHeader.isEmpty()) {
      return userHeader;
    }
    throw new AuthorizationHeaderException(header + " Authorization header is missing.");
  }

  private String getGroupsHeaderValue(String header) {
    final String groupsHeader = request.getHeader(header);
    if (groupsHeader != null && !groupsHeader.isEmpty()) {
      return groupsHeader;
    }
    return "";
  }

  private Map<String, List<String>> toMap(UserAttributes userAttributes) {
    Map<String, List<String>> attributes = new HashMap<>();
    if(userAttributes != null){
      attributes.put("surname", Collections.singletonList(userAttributes.getSurname()));
      attributes.put("organizationalUnitName", Collections.singletonList(userAttributes.getOrganizationalUnitName()));
      attributes.put("countryName", Collections.singletonList(userAttributes.getCountryName()));
      attributes.put("telephoneNumber", Collections.singletonList(userAttributes.getTelephoneNumber()));
    }
    return attributes;
  }
}
