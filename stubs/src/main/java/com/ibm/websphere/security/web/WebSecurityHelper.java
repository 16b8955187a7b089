/*
 * Stand-in for IBM WebSphere's WebSecurityHelper: the single sign-on cookie is the servlet Cookie
 * held among the public credentials of the calling thread's JAAS Subject.
 */
package com.ibm.websphere.security.web;

import com.ibm.websphere.security.auth.WSSubject;

import javax.servlet.http.Cookie;

public final class WebSecurityHelper {

    private WebSecurityHelper() {
    }

    public static Cookie getSSOCookieFromSSOTokenWithoutAttrs(String[] attributes) throws Exception {
        return getSSOCookieFromSSOToken();
    }

    public static Cookie getSSOCookieFromSSOToken() throws Exception {
        return WSSubject.getCallerSubject().getPublicCredentials(Cookie.class).stream().findFirst().orElse(null);
    }
}
