package com.syvevan.services.common.security;

import java.util.HashSet;

/**
 * Gives access to the subject of the current thread and runs code as another subject.
 */
public class SecurityContext {

    private final AsgSubject subject;

    /**
     * @param subject the thread-scoped subject proxy, so each thread sees its own subject
     */
    public SecurityContext(AsgSubject subject) {
        this.subject = subject;
    }

    public AsgSubject getSubject() {
        return subject;
    }

    /**
     * Copies the given subject into the current thread's subject, runs the action and then puts
     * the previous id and principals back, also when the action throws, so a principal never
     * stays on a pooled thread.
     */
    public void runInContextOf(AsgSubject asgSubject, Runnable action) {
        String previousId = subject.getId();
        GlobalPrincipal previousPrincipal = subject.getGlobalPrincipal().orElse(null);
        HashSet<ResourcePrincipal> previousResources = new HashSet<>(subject.getResourcePrincipals());
        copy(asgSubject.getId(), asgSubject.getGlobalPrincipal().orElse(null), new HashSet<>(asgSubject.getResourcePrincipals()));
        try {
            action.run();
        } finally {
            copy(previousId, previousPrincipal, previousResources);
        }
    }

    private void copy(String id, GlobalPrincipal principal, HashSet<ResourcePrincipal> resources) {
        subject.clear();
        subject.setId(id);
        subject.setGlobalPrincipal(principal);
        subject.getResourcePrincipals().addAll(resources);
    }
}
