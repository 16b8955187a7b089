/*
 * Stand-in for the login of an application server (WebSphere, WebLogic, IIS), which these machines
 * lack: the server authenticates the caller and runs the request as that user. Here a request with
 * an X-AppServer-User header runs as that user, with the groups of X-AppServer-Groups (separated
 * by commas), both as the request's principal and as the JAAS Subject that the WebSphere and
 * WebLogic stand-ins read: with a WSCredential, a WLSGroup for each group and an LtpaToken2
 * cookie. Registered through server.filters.* settings, e.g.
 * server.filters.login.filter-class=appserver.AppServerLoginFilter and
 * server.filters.login.url-patterns=/*.
 */
package appserver;

import com.ibm.websphere.security.cred.WSCredential;

import java.io.IOException;
import java.security.Principal;
import java.security.PrivilegedActionException;
import java.security.PrivilegedExceptionAction;
import java.util.Arrays;
import java.util.List;

import javax.security.auth.Subject;
import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletRequestWrapper;

import weblogic.security.spi.WLSGroup;

public class AppServerLoginFilter implements Filter {

    @Override
    public void doFilter(ServletRequest request, ServletResponse response, FilterChain chain)
            throws IOException, ServletException {
        String user = ((HttpServletRequest) request).getHeader("X-AppServer-User");
        if (user == null) {
            chain.doFilter(request, response);
            return;
        }
        String groupsHeader = ((HttpServletRequest) request).getHeader("X-AppServer-Groups");
        List<String> groups = groupsHeader == null ? List.of() : Arrays.asList(groupsHeader.split(","));
        Principal principal = () -> user;
        Subject subject = new Subject();
        subject.getPrincipals().add(principal);
        groups.forEach(group -> subject.getPrincipals().add((WLSGroup) () -> group));
        subject.getPublicCredentials().add(new WSCredential() {
            @Override
            public String getSecurityName() {
                return user;
            }

            @Override
            public List<String> getGroupIds() {
                return groups;
            }
        });
        subject.getPublicCredentials().add(new Cookie("LtpaToken2", "ltpa-" + user));
        HttpServletRequest asUser = new HttpServletRequestWrapper((HttpServletRequest) request) {
            @Override
            public Principal getUserPrincipal() {
                return principal;
            }
        };
        try {
            Subject.doAs(subject, (PrivilegedExceptionAction<Void>) () -> {
                chain.doFilter(asUser, response);
                return null;
            });
        } catch (PrivilegedActionException e) {
            throw new ServletException(e.getException());
        }
    }
}
