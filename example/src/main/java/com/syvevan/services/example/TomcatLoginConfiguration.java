package com.syvevan.services.example;

import java.security.Principal;
import java.util.Arrays;

import org.apache.catalina.authenticator.BasicAuthenticator;
import org.apache.catalina.realm.GenericPrincipal;
import org.apache.catalina.realm.RealmBase;
import org.apache.tomcat.util.descriptor.web.LoginConfig;
import org.apache.tomcat.util.descriptor.web.SecurityCollection;
import org.apache.tomcat.util.descriptor.web.SecurityConstraint;
import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.boot.web.embedded.tomcat.TomcatServletWebServerFactory;
import org.springframework.boot.web.server.WebServerFactoryCustomizer;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

/**
 * The host's part of a Tomcat deployment, which Tomcat takes from its own configuration: with
 * example.tomcat-login set, the embedded Tomcat authenticates /rest/* with BASIC and lets in
 * managers; its one user is tom / secret, in the roles manager and viewer.
 */
@Configuration
@ConditionalOnProperty("example.tomcat-login")
public class TomcatLoginConfiguration {

    @Bean
    public WebServerFactoryCustomizer<TomcatServletWebServerFactory> tomcatLogin() {
        return factory -> factory.addContextCustomizers(context -> {
            LoginConfig login = new LoginConfig();
            login.setAuthMethod("BASIC");
            context.setLoginConfig(login);
            // The login config only names the method; this valve does the BASIC challenge and
            // credential check on each request.
            context.getPipeline().addValve(new BasicAuthenticator());
            SecurityCollection collection = new SecurityCollection();
            collection.addPattern("/rest/*");
            SecurityConstraint constraint = new SecurityConstraint();
            constraint.addAuthRole("manager");
            context.addSecurityRole("manager");
            constraint.addCollection(collection);
            context.addConstraint(constraint);
            context.setRealm(new RealmBase() {
                @Override
                protected String getPassword(String username) {
                    // Any other name gets null, so it has no stored password to match.
                    return "tom".equals(username) ? "secret" : null;
                }

                @Override
                protected Principal getPrincipal(String username) {
                    // Every principal built here gets both roles, manager and viewer.
                    return new GenericPrincipal(username, getPassword(username), Arrays.asList("manager", "viewer"));
                }
            });
        });
    }
}
