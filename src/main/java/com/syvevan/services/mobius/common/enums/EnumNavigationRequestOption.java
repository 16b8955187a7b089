/*
 * Pairs each navigation request option with a lowercase wire string. value() returns the string,
 * and fromValue maps it back by exact match, throwing IllegalArgumentException with the input when
 * nothing matches.
 */
package com.syvevan.services.mobius.common.enums;

/**
 * An enumeration of navigation request-option values.
 */
public enum EnumNavigationRequestOption {
    FILTER("filter"), ORDERBY("orderby"), RENDITIONS("renditions"),
    INCLUDES("includes"), EXTENSIONS("extensions"),
    VERSIONRANGE("versionrange"), INDEXMAP("indexmap");

    private final String value;

    EnumNavigationRequestOption(String v) {
        value = v;
    }

    public String value() {
        return value;
    }

    public static EnumNavigationRequestOption fromValue(String v) {
        for (EnumNavigationRequestOption c : EnumNavigationRequestOption.values()) {
            // "ORDERBY" would not match; only the lowercase form such as "orderby" resolves.
            if (c.value.equals(v)) {
                return c;
            }
        }
        throw new IllegalArgumentException(v);
    }
}
