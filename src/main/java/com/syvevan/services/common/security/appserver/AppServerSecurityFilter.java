/*
 * Servlet filter that gives a request a global principal built from the identity the web or
 * application server already set up. A request whose security context already holds a global
 * principal is passed straight on. Otherwise the filter reads the container's remote user and asks
 * PrincipalFactory to build a principal for the configured server type. If one comes back, it is
 * wrapped in a new AsgSubject and handed with the shared SecurityContext to SecurityFiltersHelper,
 * which runs the rest of the chain. With no principal, or after an AsgRuntimeException, the chain
 * still runs with no new subject.
 */
package com.syvevan.services.common.security.appserver;

import com.syvevan.services.common.exceptions.AsgRuntimeException;
import com.syvevan.services.common.predef.Predef;
import com.syvevan.services.common.security.AsgSubject;
import com.syvevan.services.common.security.GlobalPrincipal;
import com.syvevan.services.common.security.SecurityContext;
import com.syvevan.services.common.security.appserver.extractor.PrincipalFactory;
import com.syvevan.services.common.security.helper.SecurityFiltersHelper;

import java.io.IOException;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Implementation of  {@link javax.servlet.Filter} that extracts user identity from
 * pre-authenticating application server or web server headers and store it in  {@link SecurityContext}
 */
public class AppServerSecurityFilter implements Filter {

  /**
   * Both collaborators come only from the constructor and are checked for null on each request
   * rather than here, so a missing one fails at the first doFilter call.
   */
  private final SecurityContext securityContext;
  private final AppServerSecurityConfiguration config;
  private final Logger logger = LoggerFactory.getLogger(this.getClass());

  /**
   * Configuration of this Filter is driven by two constructor properties:
   *
   * @param securityContext {@link SecurityContext}
   * @param config {@link AppServerSecurityConfiguration}
   */
  public AppServerSecurityFilter(final SecurityContext securityContext, final AppServerSecurityConfiguration config) {
    this.securityContext = securityContext;
    this.config = config;
  }


  @Override
  public void init(final FilterConfig filterConfig) {
    // default no-op implementation
  }

  /**
   * @inheritDoc
   */
  @Override
  public void doFilter(final ServletRequest request, final ServletResponse response, final FilterChain chain)
      throws IOException, ServletException {

    Predef.requireNonNull(securityContext, "SecurityContext wasn't set");
    Predef.requireNonNull(config, "AppServerSecurityConfiguration wasn't set");

    if (securityContext.getSubject().getGlobalPrincipal().isPresent()) {
      chain.doFilter(request, response);
      return;
    }


    // The cast requires an HTTP request; any other ServletRequest ends in ClassCastException.
    final HttpServletRequest req = (HttpServletRequest) request;

    // getRemoteUser wins and the principal's name is the fallback; the value stays null when
    // neither exists.
    String remoteUserName = null;
    if (req.getRemoteUser() != null) {
      remoteUserName = req.getRemoteUser();
    } else if (req.getUserPrincipal() != null) {
      remoteUserName = req.getUserPrincipal().getName();
    }

    try {
      logger.debug("Before extracting GlobalPrincipal for remoteUserName: {}", remoteUserName);
      final GlobalPrincipal globalPrincipal = extractGlobalPrincipalFromVendor(req, config.getType(), remoteUserName);
      logger.debug("GlobalPrincipal is {}", globalPrincipal);

      // The helper below yields null when the configured type needs a remote user and there is
      // none; the request then continues with no subject.
      if (globalPrincipal == null) {
        chain.doFilter(request, response);
      } else {
        final AsgSubject subject = new AsgSubject();
        subject.setGlobalPrincipal(globalPrincipal);

        SecurityFiltersHelper.doFilterInContextOf(subject, request, response, chain, securityContext);
      }


    } catch (AsgRuntimeException exception) {
      // Errors of this type are logged only at debug level and do not stop the request.
      logger.debug("error occurred while extracting global principal {}", exception.getMessage());
      chain.doFilter(request, response);
    }

  }

  private GlobalPrincipal extractGlobalPrincipalFromVendor(final HttpServletRequest req, AppServerType vendorType, String remoteUserName) {
    // SiteMinder, Apache and custom configurations read the identity from headers, the others need an authenticated remote user

    GlobalPrincipal globalPrincipal = null;

    // For example, type TOMCAT with no remote user skips the factory and returns null, while type
    // SITEMINDER calls it even with a null remote user.
    if(remoteUserName != null || vendorType.equals(AppServerType.SITEMINDER) || vendorType.equals(AppServerType.APACHE) || vendorType.equals(AppServerType.CUSTOM)){
      globalPrincipal = new PrincipalFactory(req, config).buildASGPrincipal();
    }

    return globalPrincipal;
  }


  @Override
  public void destroy() {
    // default no-op implementation
  }


}
