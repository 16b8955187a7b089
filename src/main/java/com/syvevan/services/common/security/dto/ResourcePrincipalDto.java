/*
 * Converts a ResourcePrincipal to and from a bean whose only field is the name, so a name survives
 * the round trip unchanged.
 */
package com.syvevan.services.common.security.dto;

import com.syvevan.services.common.security.ResourcePrincipal;

/**
 * A plain bean mirror of ResourcePrincipal, converted by fromPojo and toPojo.
 */
public class ResourcePrincipalDto {

    private String name;

    /**
     * A null principal throws NullPointerException. A null name is carried over as null.
     */
    public static ResourcePrincipalDto fromPojo(ResourcePrincipal principal) {
        ResourcePrincipalDto dto = new ResourcePrincipalDto();
        dto.setName(principal.getName());
        return dto;
    }

    /**
     * Each call makes a new ResourcePrincipal, which equals any other one built from the same
     * name.
     */
    public ResourcePrincipal toPojo() {
        return new ResourcePrincipal(name);
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
