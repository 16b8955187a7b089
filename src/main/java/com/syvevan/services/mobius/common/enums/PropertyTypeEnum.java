/*
 * Lists property value types and picks one either from a Java value's runtime class or from an
 * index type name. PropertyTypeString is the fallback in both cases.
 */
package com.syvevan.services.mobius.common.enums;

import java.util.Date;

public enum PropertyTypeEnum{
    PropertyTypeBoolean,
    PropertyTypeInteger,
    PropertyTypeDecimal,
    PropertyTypeString,
    PropertyTypeDateTime,
    PropertyTypeHyperText,
    PropertyTypeUniversalResourceId,
    PropertyTypeAtomicId,
    PropertyTypeExtended;

    public static <T> PropertyTypeEnum typeOf(T value) {
        // Only Long, Double and Date are recognized. An Integer, Boolean or null falls through to
        // PropertyTypeString.
        if (value instanceof Long) {
            return PropertyTypeInteger;
        } else if (value instanceof Double) {
            return PropertyTypeDecimal;
        } else if (value instanceof Date) {
            return PropertyTypeDateTime;
        }
        return PropertyTypeString;
    }

    public static PropertyTypeEnum indexTypeOf(String type) {
        // Matching ignores case, so "number" gives PropertyTypeInteger and "currency" gives
        // PropertyTypeDecimal. A null type is accepted because the literal is the receiver, and it
        // yields PropertyTypeString.
        if ("Number".equalsIgnoreCase(type)) {
            return PropertyTypeInteger;
        } else if ("Currency".equalsIgnoreCase(type)) {
            return PropertyTypeDecimal;
        } else if ("DateTime".equalsIgnoreCase(type)) {
            return PropertyTypeDateTime;
        }
        return PropertyTypeString;
    }
}
