/*
 * Builds the security wiring of a Spring application. Settings objects are bound from
 * asg.security.* properties, and each scheme gets servlet filters for inbound requests and client
 * request filters for outbound calls, each switched on by its own property or expression. Inbound
 * filters take their URL patterns and order from their settings object, while outbound filters are
 * wrapped in ClientFilterRegistrationBean. The SecurityContext bean is handed to most of the
 * filters. The JWTUtility bean is shared by the V2 inbound filter and is also made for the
 * outbound case, and JWTContext reaches the current JWT through a scoped proxy.
 */
package com.syvevan.services.toolkit.security;

import com.syvevan.services.common.security.ASGGenericClientFilter;
import com.syvevan.services.common.security.GlobalPrincipalSecurityFilter;
import com.syvevan.services.common.security.IdentityService;
import com.syvevan.services.common.security.ScopeCheckAspect;
import com.syvevan.services.common.security.SecurityCache;
import com.syvevan.services.common.security.SecurityConfiguration;
import com.syvevan.services.common.security.SecurityContext;
import com.syvevan.services.common.security.appserver.AppServerSecurityConfiguration;
import com.syvevan.services.common.security.appserver.AppServerSecurityFilter;
import com.syvevan.services.common.security.appserver.ltpa.LTPATokenClientSecurityFilter;
import com.syvevan.services.common.security.basicauth.BasicAuthClientSecurityFilter;
import com.syvevan.services.common.security.basicauth.BasicAuthSecurityConfiguration;
import com.syvevan.services.common.security.basicauth.BasicAuthSecurityFilter;
import com.syvevan.services.common.security.encryptedconnection.EncryptedConnectionClientSecurityFilter;
import com.syvevan.services.common.security.encryptedconnection.EncryptedConnectionSecurityConfiguration;
import com.syvevan.services.common.security.encryptedconnection.EncryptedConnectionSecurityFilter;
import com.syvevan.services.common.security.openidconnect.JWT;
import com.syvevan.services.common.security.openidconnect.JWTConfiguration;
import com.syvevan.services.common.security.openidconnect.JWTContext;
import com.syvevan.services.common.security.openidconnect.JWTService;
import com.syvevan.services.common.security.openidconnect.JWTUtility;
import com.syvevan.services.common.security.openidconnect.OpenIDConnectClientConfiguration;
import com.syvevan.services.common.security.openidconnect.OpenIDConnectClientSecurityFilter;
import com.syvevan.services.common.security.openidconnect.OpenIDConnectConfigurationV2;
import com.syvevan.services.common.security.openidconnect.OpenIDConnectFilterV2;
import com.syvevan.services.common.security.openidconnect.OpenIDConnectServerConfiguration;
import com.syvevan.services.common.security.openidconnect.PublicKeyStorage;
import com.syvevan.services.common.security.trustedconnection.TrustedConnectionClientSecurityFilter;
import com.syvevan.services.common.security.trustedconnection.TrustedConnectionConfiguration;
import com.syvevan.services.common.security.trustedconnection.TrustedConnectionSecurityFilter;
import com.syvevan.services.common.security.unsecured.UnsecuredConfiguration;
import com.syvevan.services.common.security.unsecured.UnsecuredSecurityFilter;
import com.syvevan.services.toolkit.ClientFilterRegistrationBean;
import com.syvevan.services.toolkit.security.openidconnect.OpenIDConnectProviderResource;
import com.syvevan.services.toolkit.security.openidconnect.OpenIDConnectProviderResourcePostProcessor;
import com.fasterxml.jackson.databind.ObjectMapper;

import javax.ws.rs.client.Client;

import org.springframework.boot.autoconfigure.condition.ConditionalOnExpression;
import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.boot.web.servlet.FilterRegistrationBean;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ConfigurableApplicationContext;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.Scope;
import org.springframework.context.annotation.ScopedProxyMode;
import org.springframework.core.env.Environment;
import org.springframework.lang.Nullable;
import org.springframework.util.ObjectUtils;

@Configuration
public class SecurityAutoConfiguration {

  @Bean
  @ConfigurationProperties(prefix = "asg.security")
  public SecurityConfiguration securityConfiguration() {
    // Returned empty because Spring fills its fields from the asg.security.* keys after the method
    // returns. The same instance reaches the global principal filter, the V2 inbound filter, the
    // encrypted-connection filter and the generic client filter.
    return new SecurityConfiguration();
  }

  @Bean
  public SecurityCache securityCache() {
    return new SecurityCache();
  }

  /**
   * With only a name given, the condition matches when the property is present and not set to
   * false, so leaving it out entirely registers no global principal filter.
   */
  @Bean
  @ConditionalOnProperty("asg.security.enabled")
  public FilterRegistrationBean<GlobalPrincipalSecurityFilter> globalPrincipalSecurityFilter(
      final SecurityContext securityContext, final SecurityConfiguration configuration) {
    final FilterRegistrationBean<GlobalPrincipalSecurityFilter> registration = new FilterRegistrationBean<>();
    registration.setFilter(new GlobalPrincipalSecurityFilter(securityContext, configuration));
    // The filter runs only on requests whose path matches one of the configured patterns, and
    // toArray with an empty array returns a new array of the list's size.
    registration.addUrlPatterns(configuration.getUrlPatterns().toArray(new String[] {}));
    // Spring runs registered filters by ascending order value, so this number places the global
    // filter before or after the scheme filters below.
    registration.setOrder(configuration.getOrder());
    return registration;
  }

  @Bean
  @ConfigurationProperties(prefix = "asg.security.trusted-connection")
  public TrustedConnectionConfiguration trustedConnectionConfiguration() {
    return new TrustedConnectionConfiguration();
  }

  @Bean
  @ConditionalOnProperty("asg.security.trusted-connection.outbound")
  public ClientFilterRegistrationBean trustedConnectionClientSecurityFilter(
      final TrustedConnectionConfiguration configuration) {
    final ClientFilterRegistrationBean registration = new ClientFilterRegistrationBean();
    // Outbound calls need only the trusted key, whereas the inbound filter below receives the
    // whole configuration object.
    registration.setClientRequestFilter(new TrustedConnectionClientSecurityFilter(configuration.getTrustedKey()));
    return registration;
  }

  @Bean
  @ConditionalOnProperty("asg.security.trusted-connection.inbound")
  public FilterRegistrationBean<TrustedConnectionSecurityFilter> trustedConnectionSecurityFilter(
      final TrustedConnectionConfiguration configuration) {
    final FilterRegistrationBean<TrustedConnectionSecurityFilter> registration = new FilterRegistrationBean<>();
    registration.setFilter(new TrustedConnectionSecurityFilter(configuration));
    registration.addUrlPatterns(configuration.getUrlPatterns().toArray(new String[] {}));
    registration.setOrder(configuration.getOrder());
    return registration;
  }

  @Bean
  @ConfigurationProperties(prefix = "asg.security.app-server")
  public AppServerSecurityConfiguration appServerSecurityConfiguration() {
    return new AppServerSecurityConfiguration();
  }

  @Bean
  @ConditionalOnProperty("asg.security.app-server.enabled")
  public FilterRegistrationBean<AppServerSecurityFilter> appServerSecurityFilter(
      final SecurityContext securityContext, final AppServerSecurityConfiguration configuration) {
    final FilterRegistrationBean<AppServerSecurityFilter> registration = new FilterRegistrationBean<>();
    // The filter shares the request-facing SecurityContext with the other inbound filters.
    registration.setFilter(new AppServerSecurityFilter(securityContext, configuration));
    registration.addUrlPatterns(configuration.getUrlPatterns().toArray(new String[] {}));
    registration.setOrder(configuration.getOrder());
    return registration;
  }
  
  /**
   * Matches when the app-server LTPA flag is true, or when the vendor type is exactly WEBSPHERE
   * and the vendor LTPA flag is true. The string comparisons are case-sensitive, so "True" does
   * not enable it.
   */
  @Bean
  @ConditionalOnExpression("{'true'.equals('${asg.security.app-server.ltpatokenenabled}')} OR { 'WEBSPHERE'.equals('${vendor.type}') AND 'true'.equals('${vendor.ltpatokenenabled}')}")
  public ClientFilterRegistrationBean ltpaTokenClientSecurityFilter(
      final SecurityContext securityContext) {
    final ClientFilterRegistrationBean registration = new ClientFilterRegistrationBean();
    registration.setClientRequestFilter(new LTPATokenClientSecurityFilter(securityContext));
    return registration;
  }


  @Bean
  @ConfigurationProperties(prefix = "asg.security.openid-connecttwo")
  public OpenIDConnectConfigurationV2 openIDConnectConfigurationV2() {
    return new OpenIDConnectConfigurationV2();
  }
  
  /**
   * Made whenever the V2 inbound filter or the outbound client filter is, so both always find a
   * JWTUtility.
   */
  @Bean
  @ConditionalOnExpression("{'true'.equals('${asg.security.openid-connecttwo.enabled}')} OR {'true'.equals('${asg.security.jwt.enabled}')} OR {'true'.equals('${asg.security.openid-connecttwo.outbound}')}")
  public JWTUtility jwtUtility(final SecurityContext context, @Nullable OpenIDConnectConfigurationV2 openIDConnectConfigurationV2,
	      final Client client, @Nullable final IdentityService identityService,
	      @Nullable final JWTConfiguration jwtConfiguration, 
	      final ConfigurableApplicationContext applicationContext) {
	// ObjectUtils.isEmpty is true for null and false for an ordinary object, so this branch runs
	// only when no V2 configuration bean was injected.
	if(ObjectUtils.isEmpty(openIDConnectConfigurationV2)) {
		openIDConnectConfigurationV2 = new OpenIDConnectConfigurationV2();
		// The fallback is marked enabled and registered under the usual bean name, so later
		// lookups by that name find this same instance instead of failing.
		openIDConnectConfigurationV2.setEnabled(true);
		applicationContext.getBeanFactory().registerSingleton("openIDConnectConfigurationV2", openIDConnectConfigurationV2);
	}
	
	// The JWT configuration exists only when asg.security.jwt.enabled matches its condition. When
	// it does, its service token settings are copied into the V2 configuration, which changes the
	// object that every other holder of it sees.
	if(!ObjectUtils.isEmpty(jwtConfiguration)) {
		openIDConnectConfigurationV2.setServiceTokenSettings(jwtConfiguration.getServiceTokenSettings());
	}
	
    // The identity service may be null here, because it is injected as optional.
    return new JWTUtility(context, openIDConnectConfigurationV2, client, identityService);
  }
  
  @Bean
  @ConfigurationProperties(prefix = "asg.security.jwt")
  @ConditionalOnProperty(value = "asg.security.jwt.enabled")
  public JWTConfiguration jwtConfiguration() {
	  // Bound from asg.security.jwt.* only when asg.security.jwt.enabled matches, which is why
	  // jwtUtility accepts it as nullable.
	  return new JWTConfiguration();
  }

  @Bean
  @ConfigurationProperties(prefix = "asg.security.openid-connect.client")
  public OpenIDConnectClientConfiguration openIDConnectClientConfiguration() {
    return new OpenIDConnectClientConfiguration();
  }

  @Bean
  @ConfigurationProperties(prefix = "asg.security.openid-connect.server")
  public OpenIDConnectServerConfiguration openIDConnectServerConfiguration() {
    return new OpenIDConnectServerConfiguration();
  }

  @Bean
  @ConditionalOnExpression("{'true'.equals('${asg.security.openid-connect.server.enabled}')} OR {'true'.equals('${asg.security.openid-connecttwo.server.enabled}')}")
  public JWTService jwtService(final OpenIDConnectServerConfiguration config) {
    // The token lifetime is read once, when the service is built, so a later change to the server
    // configuration does not reach it.
    return new JWTService(config.getTokenExpirationTime());
  }

  @Bean
  @ConditionalOnExpression("{'true'.equals('${asg.security.openid-connect.server.enabled}')} OR {'true'.equals('${asg.security.openid-connecttwo.server.enabled}')}")
  public OpenIDConnectProviderResource openIDConnectProviderResource(final JWTService jwtService) {
    // The provider resource uses the same condition as jwtService, so its dependency exists
    // whenever it is made.
    return new OpenIDConnectProviderResource(jwtService);
  }
  
  @Bean
  public OpenIDConnectProviderResourcePostProcessor openIDConnectProviderResourcePostProcessor(Environment env) {
    // The empty default turns a missing property into "" rather than null, so equals cannot fail.
    // Only the exact text "true" counts: "TRUE" on both keys gives false.
    boolean isOIDCServerEnabled = env.getProperty("asg.security.openid-connect.server.enabled", "").equals("true")
    	|| env.getProperty("asg.security.openid-connecttwo.server.enabled", "").equals("true");
    
    // Unlike the provider resource, the post processor is always registered, and the flag tells it
    // whether the server side is on.
    return new OpenIDConnectProviderResourcePostProcessor(isOIDCServerEnabled);
  }
  
  @Bean
  public ClientFilterRegistrationBean asgGenericClientFilter(final SecurityContext securityContext, final SecurityConfiguration configuration) {
    final ClientFilterRegistrationBean registration = new ClientFilterRegistrationBean();
    // Registered without any condition, so every outbound call passes through this filter whatever
    // schemes are enabled.
    registration.setClientRequestFilter(new ASGGenericClientFilter(securityContext, configuration));
    return registration;
  }

  @Bean
  @ConditionalOnProperty("asg.security.openid-connect.inbound")
  public PublicKeyStorage publicKeyStorage() {
    // Keyed on openid-connect.inbound, not on the openid-connecttwo keys that drive the V2
    // filters.
    return new PublicKeyStorage();
  }
  
  @Bean
  @ConditionalOnExpression("{'true'.equals('${asg.security.openid-connecttwo.enabled}')} OR {'true'.equals('${asg.security.jwt.enabled}')}")
  public FilterRegistrationBean<OpenIDConnectFilterV2> openIDConnectExternalSecurityFilterIdentityServiceTwo(
      final SecurityContext securityContext, final OpenIDConnectConfigurationV2 configuration,
      final SecurityConfiguration securityConfiguration, final JWTUtility jwtUtility) {
    final FilterRegistrationBean<OpenIDConnectFilterV2> registration = new FilterRegistrationBean<>();
    // The JWTUtility here is the same singleton built by jwtUtility, whose condition covers both
    // properties tested above.
    registration.setFilter(new OpenIDConnectFilterV2(securityContext, securityConfiguration, configuration, jwtUtility));
    registration.addUrlPatterns(configuration.getUrlPatterns().toArray(new String[] {}));
    registration.setOrder(configuration.getOrder());
    return registration;
  }
  
  /**
   * The condition differs from the inbound filter's: outbound alone is enough. The filter looks up
   * the JWTUtility on its first request.
   */
  @Bean
  @ConditionalOnExpression("{'true'.equals('${asg.security.openid-connecttwo.outbound}')} OR {'true'.equals('${asg.security.jwt.enabled}')}")
  public ClientFilterRegistrationBean openIDConnectClientFilterTwo(
      final SecurityContext securityContext,
      final OpenIDConnectConfigurationV2 configuration, final ApplicationContext context) {
    final ClientFilterRegistrationBean registration = new ClientFilterRegistrationBean();

    // getBean fails when no JWTService bean exists, so a server-enabled setting needs one of the
    // server.enabled properties that create jwtService. When the server is disabled, null is
    // passed instead.
    final JWTService jwtService = configuration.getServer().isEnabled() ? context.getBean(JWTService.class) : null;

    // The application context is passed rather than a JWTUtility, so building this bean does not
    // require that bean to exist yet.
    registration.setClientRequestFilter(new OpenIDConnectClientSecurityFilter(securityContext, jwtService, configuration, context));
    return registration;
  }

  @Bean
  @ConfigurationProperties(prefix = "asg.security.unsecured")
  public UnsecuredConfiguration unsecuredConfiguration() {
    return new UnsecuredConfiguration();
  }

  @Bean
  @ConditionalOnProperty("asg.security.unsecured.enabled")
  public FilterRegistrationBean<UnsecuredSecurityFilter> unsecuredSecurityFilter(final SecurityContext securityContext,
      final UnsecuredConfiguration configuration) {
    final FilterRegistrationBean<UnsecuredSecurityFilter> registration = new FilterRegistrationBean<>();
    // Even the unsecured mode registers a filter, so requests still pass through the shared
    // SecurityContext.
    registration.setFilter(new UnsecuredSecurityFilter(securityContext, configuration));
    registration.addUrlPatterns(configuration.getUrlPatterns().toArray(new String[] {}));
    registration.setOrder(configuration.getOrder());
    return registration;
  }

  @Bean
  @ConfigurationProperties(prefix = "asg.security.basic-auth")
  public BasicAuthSecurityConfiguration basicAuthSecurityConfiguration() {
    return new BasicAuthSecurityConfiguration();
  }

  @Bean
  @ConditionalOnProperty("asg.security.basic-auth.inbound")
  public FilterRegistrationBean<BasicAuthSecurityFilter> basicAuthSecurityFilter(final SecurityContext securityContext,
      final BasicAuthSecurityConfiguration configuration) {
    final FilterRegistrationBean<BasicAuthSecurityFilter> registration = new FilterRegistrationBean<>();
    registration.setFilter(new BasicAuthSecurityFilter(securityContext, configuration));
    registration.addUrlPatterns(configuration.getUrlPatterns().toArray(new String[] {}));
    registration.setOrder(configuration.getOrder());
    return registration;
  }

  @Bean
  @ConditionalOnProperty("asg.security.basic-auth.outbound")
  public ClientFilterRegistrationBean basicAuthSecurityClientFilter(final SecurityContext securityContext) {
    final ClientFilterRegistrationBean registration = new ClientFilterRegistrationBean();
    // The outbound basic-auth filter takes only the SecurityContext and no settings object.
    registration.setClientRequestFilter(new BasicAuthClientSecurityFilter(securityContext));
    return registration;
  }
  
  @Bean
  @ConfigurationProperties(prefix = "asg.security.encrypted-connection")
  public EncryptedConnectionSecurityConfiguration encryptedConnectionSecurityConfiguration() {
    return new EncryptedConnectionSecurityConfiguration();
  }

  @Bean
  @ConditionalOnProperty("asg.security.encrypted-connection.inbound")
  public FilterRegistrationBean<EncryptedConnectionSecurityFilter> encryptionSecurityFilter(
      final SecurityContext securityContext, final EncryptedConnectionSecurityConfiguration configuration,
      final ObjectMapper objectMapper, final SecurityConfiguration securityConfiguration) {
    final FilterRegistrationBean<EncryptedConnectionSecurityFilter> registration = new FilterRegistrationBean<>();
    registration.setFilter(
        new EncryptedConnectionSecurityFilter(configuration, securityContext, objectMapper, securityConfiguration));
    // Patterns come from the nested global section, not from the top level as with the other
    // inbound filters.
    registration.addUrlPatterns(configuration.getGlobal().getUrlPatterns().toArray(new String[] {}));
    registration.setOrder(configuration.getOrder());
    return registration;
  }

  @Bean
  @ConditionalOnProperty("asg.security.encrypted-connection.outbound")
  public ClientFilterRegistrationBean encryptionSecurityClientFilter(final SecurityContext securityContext,
      final EncryptedConnectionSecurityConfiguration configuration, final ObjectMapper objectMapper) {
    final ClientFilterRegistrationBean registration = new ClientFilterRegistrationBean();
    // The ObjectMapper is shared with the inbound encryption filter.
    registration.setClientRequestFilter(
        new EncryptedConnectionClientSecurityFilter(securityContext, configuration, objectMapper));
    return registration;
  }

  @Bean
  public ScopeCheckAspect scopeCheckAspect() {
    // aspectOf returns the instance AspectJ weaves in, so Spring configures the aspect that
    // actually runs instead of creating a second one.
    return ScopeCheckAspect.aspectOf();
  }

  @Bean
  @Scope(scopeName = "thread", proxyMode = ScopedProxyMode.TARGET_CLASS)
  public JWT jwt() {
    return new JWT();
  }

  @Bean
  public JWTContext jwtContext(final JWT jwt) {
    // JWTContext receives the proxy, not a fixed JWT, so it sees the JWT of the scope in effect at
    // call time.
    return new JWTContext(jwt);
  }
}
