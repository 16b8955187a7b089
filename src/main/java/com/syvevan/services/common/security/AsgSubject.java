package com.syvevan.services.common.security;

import java.util.HashSet;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;

/**
 * Who the current request runs for: an id, used as correlation id, the global principal and the
 * resource principals. The bean is thread-scoped behind a class proxy, so it stays non-final with
 * a public no-arg constructor.
 */
public class AsgSubject {

    private String id;
    private GlobalPrincipal globalPrincipal;
    private Set<ResourcePrincipal> resourcePrincipals;

    public AsgSubject() {
        this(UUID.randomUUID().toString(), null, new HashSet<>());
    }

    public AsgSubject(String id, GlobalPrincipal globalPrincipal, Set<ResourcePrincipal> resourcePrincipals) {
        this.id = id;
        this.globalPrincipal = globalPrincipal;
        this.resourcePrincipals = resourcePrincipals != null ? resourcePrincipals : new HashSet<>();
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public Optional<GlobalPrincipal> getGlobalPrincipal() {
        return Optional.ofNullable(globalPrincipal);
    }

    public void setGlobalPrincipal(GlobalPrincipal globalPrincipal) {
        this.globalPrincipal = globalPrincipal;
    }

    public Set<ResourcePrincipal> getResourcePrincipals() {
        return resourcePrincipals;
    }

    /**
     * Drops the principals; the id stays.
     */
    public void clear() {
        globalPrincipal = null;
        resourcePrincipals = new HashSet<>();
    }

    @Override
    public String toString() {
        return "AsgSubject{id='" + id + "', globalPrincipal=" + globalPrincipal + '}';
    }
}
