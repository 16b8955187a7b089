/*
 * Holds a name, an ordered list of properties and extra attributes keyed by QName. The property
 * list is final and handed out live, so callers add and remove through getProperty instead of a
 * setter. equals and hashCode cover all three fields.
 */
package com.syvevan.services.mobius.common.pojo.properties;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import javax.xml.namespace.QName;

/**
 * A named list of properties, such as the metadata of an item or one navigation option.
 */
public class PropertiesType {

    /**
     * Created once and never replaced; changes made through the list returned by getProperty
     * change this object.
     */
    private final List<Property> property = new ArrayList<>();
    private String name;
    /**
     * Attributes keyed by qualified name. Unlike the property list, this map can be replaced
     * through its setter.
     */
    private Map<QName, String> otherAttributes = new HashMap<>();

    /**
     * The live list of properties.
     */
    public List<Property> getProperty() {
        return property;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Map<QName, String> getOtherAttributes() {
        return otherAttributes;
    }

    public void setOtherAttributes(Map<QName, String> otherAttributes) {
        this.otherAttributes = otherAttributes;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        PropertiesType that = (PropertiesType) o;
        // Properties compare in list order, so the same properties in a different order make two
        // objects unequal.
        return Objects.equals(property, that.property) && Objects.equals(name, that.name)
                && Objects.equals(otherAttributes, that.otherAttributes);
    }

    @Override
    public int hashCode() {
        return Objects.hash(property, name, otherAttributes);
    }

    @Override
    public String toString() {
        // Shows only name and property, so two unequal objects can print alike when only their
        // otherAttributes differ.
        return "PropertiesType{name='" + name + "', property=" + property + '}';
    }
}
