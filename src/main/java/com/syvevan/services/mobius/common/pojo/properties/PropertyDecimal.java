/*
 * Keeps BigDecimal values in a final list made with the object; callers fill it in place through
 * getValue.
 */
package com.syvevan.services.mobius.common.pojo.properties;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * A decimal property.
 */
public class PropertyDecimal extends Property {

    private final List<BigDecimal> value = new ArrayList<>();

    @Override
    public List<BigDecimal> getValue() {
        return value;
    }
}
