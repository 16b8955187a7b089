/*
 * Keeps text values in a final list made with the object; callers fill it in place through
 * getValue.
 */
package com.syvevan.services.mobius.common.pojo.properties;

import java.util.ArrayList;
import java.util.List;

/**
 * A text property.
 */
public class PropertyString extends Property {

    private final List<String> value = new ArrayList<>();

    @Override
    public List<String> getValue() {
        return value;
    }
}
