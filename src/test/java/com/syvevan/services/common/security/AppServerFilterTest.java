/*
 * Checks, for each app-server type, which principal AppServerSecurityFilter publishes into a
 * shared SecurityContext while a request passes down the chain. The principalFor helpers build a
 * fresh configuration on each call and run the filter once. The chain lambda copies the subject's
 * global principal into an AtomicReference, and the helper returns it, so a null result means the
 * request went on without a principal. Header-based types get request headers and container-based
 * types get a request user principal. The WEBSPHERE and WEBLOGIC cases run the helper inside
 * Subject.doAs so the filter can read the caller's subject.
 */
package com.syvevan.services.common.security;

import com.ibm.websphere.security.cred.WSCredential;
import com.syvevan.services.common.security.appserver.AppServerSecurityConfiguration;
import com.syvevan.services.common.security.appserver.AppServerSecurityFilter;
import com.syvevan.services.common.security.appserver.AppServerType;

import java.security.Principal;
import java.security.PrivilegedExceptionAction;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import javax.security.auth.Subject;
import javax.servlet.http.Cookie;

import org.apache.catalina.realm.GenericPrincipal;
import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;

import weblogic.security.spi.WLSGroup;

import static org.junit.Assert.*;

public class AppServerFilterTest {

    /**
     * The chain lambda reads the subject from this context while the filter is still running,
     * which is the only moment the test looks at it.
     */
    private final SecurityContext context = new SecurityContext(new AsgSubject());

    private GlobalPrincipal principalFor(AppServerType type, MockHttpServletRequest request) throws Exception {
        return principalFor(type, request, false);
    }

    /**
     * The X-User and X-Groups names and the separator matter only to the CUSTOM case. The
     * separator is given as the escaped pattern \| rather than a bare pipe, and the CUSTOM test
     * expects "a|b" to give two groups.
     */
    private GlobalPrincipal principalFor(AppServerType type, MockHttpServletRequest request, boolean stripDomain) throws Exception {
        AppServerSecurityConfiguration configuration = new AppServerSecurityConfiguration();
        configuration.setType(type);
        configuration.setIsStripDomainEnabled(stripDomain);
        configuration.getAttributes().setUserName("X-User");
        configuration.getAttributes().setGroupNames("X-Groups");
        configuration.getAttributes().setGroupSeparator("\\|");
        // The lambda can only capture effectively final locals, so the principal is handed out
        // through this holder instead of a plain variable.
        AtomicReference<GlobalPrincipal> seen = new AtomicReference<>();
        new AppServerSecurityFilter(context, configuration).doFilter(request, new MockHttpServletResponse(),
                (req, res) -> seen.set(context.getSubject().getGlobalPrincipal().orElse(null)));
        return seen.get();
    }

    @Test
    public void siteMinderReadsLdapHeaders() throws Exception {
        MockHttpServletRequest request = new MockHttpServletRequest();
        // The user header is a comma-separated DN. The test expects cn to become the name, sn the
        // surname attribute and c the countryName attribute, while the telephoneNumber part is not
        // checked.
        request.addHeader("SM_USER", "cn=jdoe,sn=Doe,ou=Sales,c=US,telephoneNumber=555");
        // Groups are separated by ^, and both the lower-case cn and the upper-case CN entries must
        // reduce to their cn value.
        request.addHeader("SM_USERGROUPS", "cn=admins,o=acme^CN=users,o=acme");
        GlobalPrincipal principal = principalFor(AppServerType.SITEMINDER, request);
        assertEquals("jdoe", principal.getName());
        assertEquals(List.of("admins", "users"), principal.getGroups());
        assertEquals(List.of("Doe"), principal.getAttributes().get("surname"));
        assertEquals(List.of("US"), principal.getAttributes().get("countryName"));

        // A DN may leave out attributes.
        request = new MockHttpServletRequest();
        request.addHeader("SM_USER", "cn=kim,ou=Ops");
        principal = principalFor(AppServerType.SITEMINDER, request);
        assertEquals("kim", principal.getName());
        assertEquals(List.of("Ops"), principal.getAttributes().get("organizationalUnitName"));
        // A DN without sn still yields a surname entry holding a single null, not an absent key.
        assertEquals(Collections.singletonList(null), principal.getAttributes().get("surname"));

        // Without SM_USER the user is not logged in and the request goes on without a principal.
        assertNull(principalFor(AppServerType.SITEMINDER, new MockHttpServletRequest()));
    }

    @Test
    public void apacheAndCustomReadTheirHeaders() throws Exception {
        MockHttpServletRequest apache = new MockHttpServletRequest();
        apache.addHeader("A_USER", "plainuser");
        // Unlike the ^ used by the SITEMINDER groups header, this type's groups header is split on
        // ';', and each DN again reduces to its cn value.
        apache.addHeader("A_USERGROUPS", "cn=ops,o=x;cn=dev,o=x");
        GlobalPrincipal principal = principalFor(AppServerType.APACHE, apache);
        assertEquals("plainuser", principal.getName());
        assertEquals(List.of("ops", "dev"), principal.getGroups());

        MockHttpServletRequest custom = new MockHttpServletRequest();
        custom.addHeader("X-User", "kim");
        custom.addHeader("X-Groups", "a|b");
        principal = principalFor(AppServerType.CUSTOM, custom);
        assertEquals("kim", principal.getName());
        assertEquals(List.of("a", "b"), principal.getGroups());
    }

    @Test
    public void iisStripsTheDomainOnlyWhenAsked() throws Exception {
        MockHttpServletRequest request = new MockHttpServletRequest();
        request.setUserPrincipal(() -> "CORP\\jsmith");
        assertEquals("jsmith", principalFor(AppServerType.IIS, request, true).getName());
        assertEquals("CORP\\jsmith", principalFor(AppServerType.IIS, request, false).getName());
        request.setUserPrincipal(() -> "local");
        // A name with no backslash passes through unchanged even when stripping is on.
        assertEquals("local", principalFor(AppServerType.IIS, request, true).getName());
    }

    @Test
    public void tomcatReadsContainerRoles() throws Exception {
        MockHttpServletRequest request = new MockHttpServletRequest();
        // The roles of the container principal are expected back as groups in the same order.
        request.setUserPrincipal(new GenericPrincipal("tom", "pw", List.of("manager", "viewer")));
        GlobalPrincipal principal = principalFor(AppServerType.TOMCAT, request);
        assertEquals("tom", principal.getName());
        assertEquals(List.of("manager", "viewer"), principal.getGroups());

        // Without an authenticated user the request goes on without a principal.
        assertNull(principalFor(AppServerType.TOMCAT, new MockHttpServletRequest()));
    }

    @Test
    public void webSphereReadsGroupsAndLtpaTokenFromTheCallerSubject() throws Exception {
        Subject subject = new Subject();
        subject.getPublicCredentials().add(new WSCredential() {
            @Override
            public String getSecurityName() {
                return "wasuser";
            }

            @Override
            public List<String> getGroupIds() {
                // Each group id carries a prefix up to the last slash. After that, a DN keeps only
                // its cn value and a plain tail such as local is kept as is.
                return List.of("group:realm/cn=admins,o=acme", "group:realm/local");
            }
        });
        // The LTPA cookie sits among the subject's public credentials and is expected in the
        // principal's metadata under the cookie's name.
        subject.getPublicCredentials().add(new Cookie("LtpaToken2", "ltpa"));
        MockHttpServletRequest request = new MockHttpServletRequest();
        request.setUserPrincipal(() -> "wasuser");
        // doAs makes the subject current for the call, which is where the WEBSPHERE filter looks
        // for credentials.
        GlobalPrincipal principal = Subject.doAs(subject,
                (PrivilegedExceptionAction<GlobalPrincipal>) () -> principalFor(AppServerType.WEBSPHERE, request));
        assertEquals("wasuser", principal.getName());
        assertEquals(List.of("admins", "local"), principal.getGroups());
        assertEquals("ltpa", ((Cookie) principal.getMetadata().get("LtpaToken2")).getValue());

        // Outside a subject the extractor fails and the request goes on without a principal.
        assertNull(principalFor(AppServerType.WEBSPHERE, request));
    }

    @Test
    public void webLogicReadsGroupPrincipalsOfTheCurrentSubject() throws Exception {
        // A local class gives the test a WLSGroup with a fixed name.
        class Group implements WLSGroup {
            private final String name;

            Group(String name) {
                this.name = name;
            }

            @Override
            public String getName() {
                return name;
            }
        }
        Principal user = () -> "wluser";
        Subject subject = new Subject();
        subject.getPrincipals().add(user);
        // The subject also holds the user principal, yet only the WLSGroup shows up in groups, so
        // only principals of the group type count.
        subject.getPrincipals().add(new Group("Operators"));
        MockHttpServletRequest request = new MockHttpServletRequest();
        request.setUserPrincipal(user);
        GlobalPrincipal principal = Subject.doAs(subject,
                (PrivilegedExceptionAction<GlobalPrincipal>) () -> principalFor(AppServerType.WEBLOGIC, request));
        assertEquals("wluser", principal.getName());
        assertEquals(List.of("Operators"), principal.getGroups());
    }
}
