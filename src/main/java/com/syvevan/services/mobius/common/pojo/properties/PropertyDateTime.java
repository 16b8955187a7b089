/*
 * Keeps XMLGregorianCalendar values in a final list made with the object; callers fill it in place
 * through getValue, and it is never null.
 */
package com.syvevan.services.mobius.common.pojo.properties;

import java.util.ArrayList;
import java.util.List;

import javax.xml.datatype.XMLGregorianCalendar;

/**
 * A date and time property.
 */
public class PropertyDateTime extends Property {

    private final List<XMLGregorianCalendar> value = new ArrayList<>();

    @Override
    public List<XMLGregorianCalendar> getValue() {
        return value;
    }
}
