/*
 * Base of the typed metadata properties. Each subclass keeps its own typed value list, and this
 * class reaches it only through the abstract getValue. Equality, hashing and text all build on
 * that list together with the local name and extra attributes.
 */
package com.syvevan.services.mobius.common.pojo.properties;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import javax.xml.namespace.QName;

/**
 * A named metadata property; each kind holds a list of values of its own type.
 */
public abstract class Property {

    private String localName;
    private Map<QName, String> otherAttributes = new HashMap<>();

    public String getLocalName() {
        return localName;
    }

    public void setLocalName(String localName) {
        this.localName = localName;
    }

    public Map<QName, String> getOtherAttributes() {
        return otherAttributes;
    }

    public void setOtherAttributes(Map<QName, String> otherAttributes) {
        this.otherAttributes = otherAttributes;
    }

    /**
     * The live list of values.
     */
    public abstract List<?> getValue();

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Requires the exact same subclass. A PropertyString and a PropertyHtml named "title" with
        // the values ["A"] are therefore unequal, even though both hold strings.
        if (o == null || getClass() != o.getClass()) return false;
        Property that = (Property) o;
        return Objects.equals(localName, that.localName) && Objects.equals(otherAttributes, that.otherAttributes)
                && Objects.equals(getValue(), that.getValue());
    }

    @Override
    public int hashCode() {
        // Calls getValue, so the hash changes whenever the live value list changes. Changing a
        // property while it sits in a hash set leaves it in the wrong bucket.
        return Objects.hash(localName, otherAttributes, getValue());
    }

    @Override
    public String toString() {
        // A PropertyString named "title" holding ["A"] prints as PropertyString{title=[A]}.
        return getClass().getSimpleName() + "{" + localName + "=" + getValue() + '}';
    }
}
