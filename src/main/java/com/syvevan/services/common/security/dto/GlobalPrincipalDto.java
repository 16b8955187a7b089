/*
 * Converts between GlobalPrincipal and a bean with a getter and setter per field. fromPojo reads a
 * principal field by field and flattens its coordinates into latitude and longitude. toPojo builds
 * a principal back through the principal builder and rebuilds the coordinates only when both
 * values are set. Lists and maps are passed by reference in both directions, so a bean and the
 * principal it came from, or the one it made, share them. Unlike the principal's toString, the
 * bean keeps the token and the metadata.
 */
package com.syvevan.services.common.security.dto;

import com.syvevan.services.common.security.AsgPrincipal;
import com.syvevan.services.common.security.GeoCoordinates;
import com.syvevan.services.common.security.GlobalPrincipal;

import java.util.List;
import java.util.Map;

/**
 * A plain bean mirror of GlobalPrincipal, converted by fromPojo and toPojo.
 */
public class GlobalPrincipalDto {

    private String name;
    private String tenant;
    private List<String> groups;
    private String jwt;
    private String proxyUser;
    private List<String> proxyGroups;
    private Map<String, List<String>> attributes;
    private Map<String, Object> metadata;
    /**
     * Boxed so that a principal without coordinates maps to two nulls rather than to 0.0, which is
     * a real position.
     */
    private Double latitude;
    private Double longitude;

    /**
     * A null principal throws NullPointerException on the first getter. Null coordinates leave
     * latitude and longitude null.
     */
    public static GlobalPrincipalDto fromPojo(GlobalPrincipal principal) {
        GlobalPrincipalDto dto = new GlobalPrincipalDto();
        dto.setName(principal.getName());
        dto.setTenant(principal.getTenant());
        dto.setGroups(principal.getGroups());
        dto.setJwt(principal.getJwt());
        dto.setProxyUser(principal.getProxyUser());
        dto.setProxyGroups(principal.getProxyGroups());
        dto.setAttributes(principal.getAttributes());
        dto.setMetadata(principal.getMetadata());
        if (principal.getGeoCoordinates() != null) {
            dto.setLatitude(principal.getGeoCoordinates().getLatitude());
            dto.setLongitude(principal.getGeoCoordinates().getLongitude());
        }
        return dto;
    }

    /**
     * With only one of latitude and longitude set, the principal gets no coordinates at all, so a
     * half-filled bean loses that value in the round trip.
     */
    public GlobalPrincipal toPojo() {
        return AsgPrincipal.global()
                .name(name)
                .tenant(tenant)
                .groups(groups)
                .jwt(jwt)
                .proxyUser(proxyUser)
                .proxyGroups(proxyGroups)
                .attributes(attributes)
                .metadata(metadata)
                .geoCoordinates(latitude != null && longitude != null ? new GeoCoordinates(latitude, longitude) : null)
                .build();
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTenant() {
        return tenant;
    }

    public void setTenant(String tenant) {
        this.tenant = tenant;
    }

    public List<String> getGroups() {
        return groups;
    }

    public void setGroups(List<String> groups) {
        this.groups = groups;
    }

    public String getJwt() {
        return jwt;
    }

    public void setJwt(String jwt) {
        this.jwt = jwt;
    }

    public String getProxyUser() {
        return proxyUser;
    }

    public void setProxyUser(String proxyUser) {
        this.proxyUser = proxyUser;
    }

    public List<String> getProxyGroups() {
        return proxyGroups;
    }

    public void setProxyGroups(List<String> proxyGroups) {
        this.proxyGroups = proxyGroups;
    }

    public Map<String, List<String>> getAttributes() {
        return attributes;
    }

    public void setAttributes(Map<String, List<String>> attributes) {
        this.attributes = attributes;
    }

    public Map<String, Object> getMetadata() {
        return metadata;
    }

    public void setMetadata(Map<String, Object> metadata) {
        this.metadata = metadata;
    }

    public Double getLatitude() {
        return latitude;
    }

    public void setLatitude(Double latitude) {
        this.latitude = latitude;
    }

    public Double getLongitude() {
        return longitude;
    }

    public void setLongitude(Double longitude) {
        this.longitude = longitude;
    }
}
