/*
 * Converts between AsgSubject and a mutable DTO of id, global principal and resource principals,
 * handing each principal to its own DTO's fromPojo and toPojo.
 */
package com.syvevan.services.common.security.dto;

import com.syvevan.services.common.security.AsgSubject;
import com.syvevan.services.common.security.ResourcePrincipal;

import java.util.Set;
import java.util.stream.Collectors;

public class AsgSubjectDto {

    private String id;
    /**
     * Null when the source subject had no global principal.
     */
    private GlobalPrincipalDto globalPrincipal;
    private Set<ResourcePrincipalDto> resourcePrincipals;

    /**
     *
     * @return the ID of the Subject
     */
    public String getId() {
        return id;
    }

    /**
     *
     * @param id sets the ID
     */
    public void setId(String id){
        this.id = id;
    }

    public GlobalPrincipalDto getGlobalPrincipal() {
        return globalPrincipal;
    }

    public void setGlobalPrincipal(GlobalPrincipalDto globalPrincipal) {
        this.globalPrincipal = globalPrincipal;
    }

    public Set<ResourcePrincipalDto> getResourcePrincipals() {
        return resourcePrincipals;
    }

    public void setResourcePrincipals(Set<ResourcePrincipalDto> resourcePrincipals) {
        this.resourcePrincipals = resourcePrincipals;
    }

    /**
     * Needs a non-null subject whose resource principal collection is non-null. The converted
     * principals are collected into a Set, so DTOs that compare equal merge into one entry, and an
     * empty collection gives an empty set.
     */
    public static AsgSubjectDto fromPojo(AsgSubject subject) {
        AsgSubjectDto dto = new AsgSubjectDto();
        dto.setId(subject.getId());
        dto.setGlobalPrincipal(subject.getGlobalPrincipal().map(GlobalPrincipalDto::fromPojo).orElse(null));
        Set<ResourcePrincipalDto> principalsDto =
                subject.getResourcePrincipals().stream().map(ResourcePrincipalDto::fromPojo).collect(Collectors.toSet());
        dto.setResourcePrincipals(principalsDto);
        return dto;
    }

    /**
     * resourcePrincipals must be non-null here. A DTO built from a subject without a global
     * principal holds null in that field and gives a subject without one.
     */
    public AsgSubject toPojo() {
        Set<ResourcePrincipal> principalsPojo = resourcePrincipals.stream().map(
                ResourcePrincipalDto::toPojo).collect(Collectors.toSet());
        // The resource principals are also collected into a Set, so any that become equal after
        // conversion merge into one.
        return new AsgSubject(id, globalPrincipal == null ? null : globalPrincipal.toPojo(), principalsPojo);
    }
}
