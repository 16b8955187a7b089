/*
 * Pairs a catalog token with its aggregate type properties. Two catalogs are equal when each field
 * is equal or both are null, and the hash is built from the same two fields, so it stays
 * consistent with equality.
 */
package com.syvevan.services.mobius.common.pojo;

import com.syvevan.services.mobius.common.pojo.properties.PropertiesAggregateType;

public class Catalog {

    private String catalogToken;
    private PropertiesAggregateType typeProperties;

    public String getCatalogToken() {
        return catalogToken;
    }

    public void setCatalogToken(String catalogToken) {
        this.catalogToken = catalogToken;
    }

    public PropertiesAggregateType getTypeProperties() {
        return typeProperties;
    }

    public void setTypeProperties(PropertiesAggregateType typeProperties) {
        this.typeProperties = typeProperties;
    }

    @Override
    public boolean equals(Object o) {
        if (o == null || getClass() != o.getClass()) return false;
        if (this == o) return true;

        Catalog catalog = (Catalog) o;

        if (catalogToken != null ? !catalogToken.equals(catalog.catalogToken) : catalog.catalogToken != null)
            return false;
        return typeProperties != null ? typeProperties.equals(catalog.typeProperties) : catalog.typeProperties == null;
    }

    @Override
    public int hashCode() {
        int result = catalogToken != null ? catalogToken.hashCode() : 0;
        // Token hash h1 and properties hash h2 give 31*h1 + h2, with a null field counted as 0.
        result = 31 * result + (typeProperties != null ? typeProperties.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        // Prints both fields as given, with a null field shown as the text null.
        return "catalogToken = " + catalogToken + ", typeProperties = " + typeProperties;
    }
}
