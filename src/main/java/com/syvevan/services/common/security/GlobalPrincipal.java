/*
 * Holds one authenticated user as a value object. A builder collects the fields, build hands the
 * builder to the private constructor, and toBuilder goes the other way so a changed copy can be
 * made. The constructor and the builder store lists and maps by reference, so a principal, its
 * builder and any copy made through toBuilder share the same groups, attributes and metadata
 * objects. Groups, attributes and metadata are never null once built, while jwt, tenant,
 * proxyUser, proxyGroups and geoCoordinates may be. equals and hashCode cover all nine fields,
 * while toString prints six.
 */
package com.syvevan.services.common.security;

import java.security.Principal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * The user a request runs for: name, tenant, groups, the token it came with, attributes and free
 * metadata. Built with {@link GlobalPrincipalBuilder}; only the metadata map changes after that.
 */
public class GlobalPrincipal implements Principal {

    private final String name;
    private final String tenant;
    private final List<String> groups;
    private final String jwt;
    private final String proxyUser;
    private final List<String> proxyGroups;
    private final Map<String, List<String>> attributes;
    private final GeoCoordinates geoCoordinates;
    /**
     * The only mutable field. The constructor and setMetadata both swap null for an empty HashMap,
     * so getMetadataElement never reads from a null map and simply returns null for an absent key.
     */
    private Map<String, Object> metadata;

    private GlobalPrincipal(GlobalPrincipalBuilder builder) {
        this.name = builder.name;
        this.tenant = builder.tenant;
        // A missing groups list becomes an empty ArrayList, so callers can iterate without a null
        // check. A list that was passed in is kept as the same object.
        this.groups = builder.groups != null ? builder.groups : new ArrayList<>();
        this.jwt = builder.jwt;
        this.proxyUser = builder.proxyUser;
        // Unlike groups, proxyGroups has no default and stays null when the builder got none.
        this.proxyGroups = builder.proxyGroups;
        this.attributes = builder.attributes != null ? builder.attributes : new HashMap<>();
        this.geoCoordinates = builder.geoCoordinates;
        this.metadata = builder.metadata != null ? builder.metadata : new HashMap<>();
    }

    @Override
    public String getName() {
        return name;
    }

    public String getTenant() {
        return tenant;
    }

    public List<String> getGroups() {
        return groups;
    }

    public String getJwt() {
        return jwt;
    }

    public String getProxyUser() {
        return proxyUser;
    }

    public List<String> getProxyGroups() {
        return proxyGroups;
    }

    public Map<String, List<String>> getAttributes() {
        return attributes;
    }

    public GeoCoordinates getGeoCoordinates() {
        return geoCoordinates;
    }

    public Map<String, Object> getMetadata() {
        return metadata;
    }

    public Object getMetadataElement(String key) {
        return metadata.get(key);
    }

    /**
     * Replaces the whole map, turning null into an empty HashMap, and returns this for chaining.
     * Metadata is part of equals and hashCode, so the principal's hash changes after this call; do
     * not replace it while the principal is a key in a hash-based collection.
     */
    public GlobalPrincipal setMetadata(Map<String, Object> metadata) {
        this.metadata = metadata != null ? metadata : new HashMap<>();
        return this;
    }

    /**
     * Seeds a new builder with the current fields, including the same list and map objects.
     * Changing one value and calling build gives a second principal that shares this one's
     * collections.
     */
    public GlobalPrincipalBuilder toBuilder() {
        return new GlobalPrincipalBuilder()
                .name(name)
                .tenant(tenant)
                .groups(groups)
                .jwt(jwt)
                .proxyUser(proxyUser)
                .proxyGroups(proxyGroups)
                .attributes(attributes)
                .geoCoordinates(geoCoordinates)
                .metadata(metadata);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        GlobalPrincipal that = (GlobalPrincipal) o;
        // All nine fields count, jwt and metadata included, so the same user holding two different
        // tokens gives two unequal principals.
        return Objects.equals(name, that.name) &&
                Objects.equals(tenant, that.tenant) &&
                Objects.equals(groups, that.groups) &&
                Objects.equals(jwt, that.jwt) &&
                Objects.equals(proxyUser, that.proxyUser) &&
                Objects.equals(proxyGroups, that.proxyGroups) &&
                Objects.equals(attributes, that.attributes) &&
                Objects.equals(geoCoordinates, that.geoCoordinates) &&
                Objects.equals(metadata, that.metadata);
    }

    @Override
    public int hashCode() {
        return Objects.hash(name, tenant, groups, jwt, proxyUser, proxyGroups, attributes, geoCoordinates, metadata);
    }

    /**
     * The token and metadata are left out, so logging a principal prints no secret.
     */
    @Override
    public String toString() {
        return "GlobalPrincipal{" +
                "name='" + name + '\'' +
                ", tenant='" + tenant + '\'' +
                ", groups=" + groups +
                ", proxyUser='" + proxyUser + '\'' +
                ", proxyGroups=" + proxyGroups +
                ", geoCoordinates=" + geoCoordinates +
                '}';
    }

    /**
     * Each setter stores its argument as given and returns the builder. A field that is never set
     * stays null until the constructor applies its defaults. build may be called more than once,
     * and each call gives a new principal over the same references.
     */
    public static class GlobalPrincipalBuilder {
        private String name;
        private String tenant;
        private List<String> groups;
        private String jwt;
        private String proxyUser;
        private List<String> proxyGroups;
        private Map<String, List<String>> attributes;
        private GeoCoordinates geoCoordinates;
        private Map<String, Object> metadata;

        public GlobalPrincipalBuilder() {
        }

        public GlobalPrincipalBuilder name(String name) {
            this.name = name;
            return this;
        }

        public GlobalPrincipalBuilder tenant(String tenant) {
            this.tenant = tenant;
            return this;
        }

        public GlobalPrincipalBuilder groups(List<String> groups) {
            this.groups = groups;
            return this;
        }

        public GlobalPrincipalBuilder jwt(String jwt) {
            this.jwt = jwt;
            return this;
        }

        public GlobalPrincipalBuilder proxyUser(String proxyUser) {
            this.proxyUser = proxyUser;
            return this;
        }

        public GlobalPrincipalBuilder proxyGroups(List<String> proxyGroups) {
            this.proxyGroups = proxyGroups;
            return this;
        }

        public GlobalPrincipalBuilder attributes(Map<String, List<String>> attributes) {
            this.attributes = attributes;
            return this;
        }

        public GlobalPrincipalBuilder geoCoordinates(GeoCoordinates geoCoordinates) {
            this.geoCoordinates = geoCoordinates;
            return this;
        }

        public GlobalPrincipalBuilder metadata(Map<String, Object> metadata) {
            this.metadata = metadata;
            return this;
        }

        public GlobalPrincipal build() {
            return new GlobalPrincipal(this);
        }
    }
}
