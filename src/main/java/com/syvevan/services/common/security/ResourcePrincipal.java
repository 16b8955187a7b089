package com.syvevan.services.common.security;

import java.security.Principal;
import java.util.Objects;

/**
 * A principal for a single resource, held beside the global principal of an {@link AsgSubject}.
 */
public class ResourcePrincipal implements Principal {

    private final String name;

    public ResourcePrincipal(String name) {
        this.name = name;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        return Objects.equals(name, ((ResourcePrincipal) o).name);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(name);
    }
}
