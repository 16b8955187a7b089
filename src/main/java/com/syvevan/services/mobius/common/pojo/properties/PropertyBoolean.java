/*
 * Keeps Boolean values in a final list made with the object; callers fill it in place through
 * getValue.
 */
package com.syvevan.services.mobius.common.pojo.properties;

import java.util.ArrayList;
import java.util.List;

/**
 * A boolean property.
 */
public class PropertyBoolean extends Property {

    private final List<Boolean> value = new ArrayList<>();

    @Override
    public List<Boolean> getValue() {
        return value;
    }
}
