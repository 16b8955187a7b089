/*
 * Stand-in for Oracle WebLogic's Security class, which runs only inside that application server:
 * the current subject is the JAAS Subject the calling thread runs as (Subject.doAs).
 */
package weblogic.security;

import java.security.AccessController;

import javax.security.auth.Subject;

public final class Security {

    private Security() {
    }

    @SuppressWarnings("removal")
    public static Subject getCurrentSubject() {
        return Subject.getSubject(AccessController.getContext());
    }
}
