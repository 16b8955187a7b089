/*
 * Keeps id values as String in a final list made with the object; callers fill it in place.
 */
package com.syvevan.services.mobius.common.pojo.properties;

import java.util.ArrayList;
import java.util.List;

/**
 * A atomic id property.
 */
public class PropertyId extends Property {

    private final List<String> value = new ArrayList<>();

    @Override
    public List<String> getValue() {
        return value;
    }
}
