/*
 * Builds a group of named property sets. The three-argument constructor turns a filter set, an
 * order-by string and a version range each into a PropertiesType tagged with a request-option
 * value, and skips any input that is null or empty. parsePropertyValues splits order-by text into
 * several PropertyString entries, while a set goes into a single PropertyString. Nested
 * aggregates, free-form any content and QName-keyed extra attributes are held as plain properties,
 * and equals and hashCode compare all five fields.
 */
package com.syvevan.services.mobius.common.pojo.properties;

import com.syvevan.services.mobius.common.enums.EnumNavigationRequestOption;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;

import javax.xml.namespace.QName;

public class PropertiesAggregateType {

    private List<PropertiesType> properties;
    private List<PropertiesAggregateType> aggregate;
    private List<Object> any;
    private String name;
    private Map<QName, String> otherAttributes = new HashMap<QName, String>();

    {
        // The initializer runs before either constructor body, so properties starts as an empty
        // list and the add helpers can append without a null check; setProperties can still
        // replace it, with null as well.
        properties = new ArrayList<>();
    }

    public PropertiesAggregateType() {

    }

    public PropertiesAggregateType(Set<String> filter, String orderBy, String versionRange) {
        // Groups are appended in this fixed order, so the list holds at most three: filter, order
        // by, version range, each present only when its input had content.
        this();

        addPropertySet(filter, EnumNavigationRequestOption.FILTER.value());
        addPropertyList(parsePropertyValues(orderBy), EnumNavigationRequestOption.ORDERBY.value());
        addPropertySet(createVersionFilter(versionRange), EnumNavigationRequestOption.VERSIONRANGE.value());
    }

    private Set<String> createVersionFilter(String versionRange) {
        // A null or empty range returns null, which addPropertySet then skips; otherwise the whole
        // range string becomes the set's only member.
        if (versionRange == null || versionRange.isEmpty()) return null;

        Set<String> versionRangeSet = new HashSet<String>();
        versionRangeSet.add(versionRange);
        return versionRangeSet;
    }

    private void addPropertySet(Set<String> propertySet, String tag) {
        // Every member of the set goes into the value list of one PropertyString, in the set's
        // iteration order, and no local name is set on that PropertyString.
        if (propertySet == null || propertySet.isEmpty()) return;

        PropertyString property = new PropertyString();
        property.getValue().addAll(propertySet);

        PropertiesType propertiesType = new PropertiesType();
        propertiesType.getProperty().add(property);
        propertiesType.setName(tag);

        properties.add(propertiesType);
    }

    private void addPropertyList(List<PropertyString> propertyList, String tag) {
        // Unlike addPropertySet, each parsed entry stays its own PropertyString inside the tagged
        // group.
        if (propertyList == null || propertyList.isEmpty()) return;

        PropertiesType propertiesType = new PropertiesType();
        propertiesType.setName(tag);
        propertiesType.getProperty().addAll(propertyList);

        properties.add(propertiesType);
    }

    /**
     * Parses a comma separated list of "name [value]" entries; the name becomes the local name
     * and the optional second word the value of each PropertyString.
     */
    private List<PropertyString> parsePropertyValues(String propertyValue) {
        if (propertyValue == null || propertyValue.isEmpty()) return null;
        List<PropertyString> propertyStringList = new ArrayList<PropertyString>();

        // StringTokenizer drops empty pieces, so a doubled comma adds nothing. For example, "name
        // asc, date" gives name with the value asc, and date with no value.
        StringTokenizer token = new StringTokenizer(propertyValue, ",");

        while(token.hasMoreTokens()) {
            String order = token.nextToken();
            // A token of only spaces trims to an empty string, and splitting that yields one empty
            // item, so it adds a PropertyString with an empty local name. Words after the second
            // are dropped.
            String[] items = order.trim().split("\\s+");

            if (items.length > 0) {
                PropertyString property = new PropertyString();
                property.setLocalName(items[0]);
                if (items.length > 1) property.getValue().add(items[1]);
                propertyStringList.add(property);
            }
        }
        return propertyStringList;
    }

    public List<PropertiesType> getProperties() {
        return properties;
    }

    public void setProperties(List<PropertiesType> properties) {
        this.properties = properties;
    }

    public List<PropertiesAggregateType> getAggregate() {
        return aggregate;
    }

    public void setAggregate(List<PropertiesAggregateType> aggregate) {
        this.aggregate = aggregate;
    }

    public List<Object> getAny() {
        return any;
    }

    public void setAny(List<Object> any) {
        this.any = any;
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
        // The class must match exactly, so a subclass instance is never equal to this type; the
        // five fields are then compared null-safely.
        if (o == null || getClass() != o.getClass()) return false;
        if (this == o) return true;

        PropertiesAggregateType that = (PropertiesAggregateType) o;

        if (properties != null ? !properties.equals(that.properties) : that.properties != null) return false;
        if (aggregate != null ? !aggregate.equals(that.aggregate) : that.aggregate != null) return false;
        if (any != null ? !any.equals(that.any) : that.any != null) return false;
        if (name != null ? !name.equals(that.name) : that.name != null) return false;
        return otherAttributes != null ? otherAttributes.equals(that.otherAttributes) : that.otherAttributes == null;
    }

    @Override
    public int hashCode() {
        // Combines the same five fields as equals with the usual multiply-by-31 scheme, which
        // keeps hashCode consistent with equals.
        int result = properties != null ? properties.hashCode() : 0;
        result = 31 * result + (aggregate != null ? aggregate.hashCode() : 0);
        result = 31 * result + (any != null ? any.hashCode() : 0);
        result = 31 * result + (name != null ? name.hashCode() : 0);
        result = 31 * result + (otherAttributes != null ? otherAttributes.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        return "properties = " + properties +
                ", aggregate = " + aggregate +
                ", any = " + any +
                ", name = " + name +
                "otherAttributes = " + otherAttributes;
    }
}
