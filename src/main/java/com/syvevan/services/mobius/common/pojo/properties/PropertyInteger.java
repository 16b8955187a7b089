/*
 * Keeps BigInteger values in a final list made with the object, so there is no size limit; callers
 * fill it in place.
 */
package com.syvevan.services.mobius.common.pojo.properties;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.List;

/**
 * A integer property.
 */
public class PropertyInteger extends Property {

    private final List<BigInteger> value = new ArrayList<>();

    @Override
    public List<BigInteger> getValue() {
        return value;
    }
}
