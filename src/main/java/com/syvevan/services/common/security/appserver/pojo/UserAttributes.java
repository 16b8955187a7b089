/*
 * Holds five string parts of a user's entry as an immutable value. The static builder method
 * returns a fresh builder, its setters collect values, and build passes the builder to the private
 * constructor, which copies each field once. The value has no setters, so a built instance never
 * changes, and any part not given to the builder is null.
 */
package com.syvevan.services.common.security.appserver.pojo;

/**
 * User attributes read from an LDAP distinguished name in an app-server header.
 */
public class UserAttributes {

    private final String username;
    private final String surname;
    private final String organizationalUnitName;
    private final String countryName;
    private final String telephoneNumber;

    /**
     * Reachable only through build, so every instance comes from a builder. A builder that is
     * reused after build yields further instances with whatever it holds at that time.
     */
    private UserAttributes(UserAttributesBuilder builder) {
        this.username = builder.username;
        this.surname = builder.surname;
        this.organizationalUnitName = builder.organizationalUnitName;
        this.countryName = builder.countryName;
        this.telephoneNumber = builder.telephoneNumber;
    }

    /**
     * Returns a new, empty builder on each call, so callers never share a builder.
     */
    public static UserAttributesBuilder builder() {
        return new UserAttributesBuilder();
    }

    public String getUsername() {
        return username;
    }

    public String getSurname() {
        return surname;
    }

    public String getOrganizationalUnitName() {
        return organizationalUnitName;
    }

    public String getCountryName() {
        return countryName;
    }

    public String getTelephoneNumber() {
        return telephoneNumber;
    }

    /**
     * Each setter overwrites its field and returns the builder, so a later call for the same field
     * wins: username(a) followed by username(b) gives b.
     */
    public static class UserAttributesBuilder {
        private String username;
        private String surname;
        private String organizationalUnitName;
        private String countryName;
        private String telephoneNumber;

        public UserAttributesBuilder username(String username) {
            this.username = username;
            return this;
        }

        public UserAttributesBuilder surname(String surname) {
            this.surname = surname;
            return this;
        }

        public UserAttributesBuilder organizationalUnitName(String organizationalUnitName) {
            this.organizationalUnitName = organizationalUnitName;
            return this;
        }

        public UserAttributesBuilder countryName(String countryName) {
            this.countryName = countryName;
            return this;
        }

        public UserAttributesBuilder telephoneNumber(String telephoneNumber) {
            this.telephoneNumber = telephoneNumber;
            return this;
        }

        public UserAttributes build() {
            return new UserAttributes(this);
        }
    }
}
