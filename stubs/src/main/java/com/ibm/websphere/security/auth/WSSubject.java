/*
 * Stand-in for IBM WebSphere's WSSubject: the caller subject is the JAAS Subject the calling
 * thread runs as (Subject.doAs).
 */
package com.ibm.websphere.security.auth;

import com.ibm.websphere.security.WSSecurityException;

import java.security.AccessController;

import javax.security.auth.Subject;

public final class WSSubject {

    private WSSubject() {
    }

    @SuppressWarnings("removal")
    public static Subject getCallerSubject() throws WSSecurityException {
        Subject subject = Subject.getSubject(AccessController.getContext());
        if (subject == null) {
            throw new WSSecurityException("No caller subject on this thread");
        }
        return subject;
    }
}
