/*
 * Names the value types a search field can have and, for each, the operators a search may apply to
 * it. The JSON form is each constant's display string, and fromValue maps such a string back to a
 * constant ignoring case. Types built with a null operator list place no restriction, so
 * restrictToSupportedOperators leaves the list untouched for them.
 */
package com.syvevan.services.mobius.common.search;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonValue;

import java.util.Arrays;
import java.util.List;

public enum DataType {
    STRING("String", Arrays.asList(Operator.CONTAINS, Operator.STARTS_WITH, Operator.ENDS_WITH,
            Operator.EQUALS, Operator.NOT_EQUALS, Operator.LIKE, Operator.NOT_LIKE, Operator.LESS_THAN,
            Operator.LESS_THAN_OR_EQUALS, Operator.GREATER_THAN, Operator.GREATER_THAN_OR_EQUALS, Operator.BETWEEN,
            Operator.NOT_BETWEEN, Operator.IS_NULL, Operator.NOT_NULL)),
    NUMBER("Number", Arrays.asList(Operator.BETWEEN, Operator.NOT_BETWEEN, Operator.EQUALS, Operator.NOT_EQUALS,
            Operator.LESS_THAN, Operator.LESS_THAN_OR_EQUALS, Operator.GREATER_THAN, Operator.GREATER_THAN_OR_EQUALS)),
    INTEGER("Integer", Arrays.asList(Operator.BETWEEN, Operator.NOT_BETWEEN, Operator.EQUALS,
            Operator.NOT_EQUALS, Operator.LESS_THAN, Operator.LESS_THAN_OR_EQUALS, Operator.GREATER_THAN,
            Operator.GREATER_THAN_OR_EQUALS)),
    BOOLEAN("Boolean", Arrays.asList(Operator.EQUALS, Operator.NOT_EQUALS)),
    DATE("Date", Arrays.asList(Operator.BETWEEN, Operator.NOT_BETWEEN, Operator.EQUALS, Operator.NOT_EQUALS,
            Operator.LESS_THAN, Operator.LESS_THAN_OR_EQUALS, Operator.GREATER_THAN,
            Operator.GREATER_THAN_OR_EQUALS, Operator.IS_NULL, Operator.NOT_NULL)),
    DATE_TIME("DateTime", Arrays.asList(Operator.BETWEEN, Operator.NOT_BETWEEN, Operator.EQUALS,
            Operator.NOT_EQUALS, Operator.LESS_THAN, Operator.LESS_THAN_OR_EQUALS, Operator.GREATER_THAN,
            Operator.GREATER_THAN_OR_EQUALS, Operator.IS_NULL, Operator.NOT_NULL)),
    FULL_TEXT_INDEX("FullTextIndex", Arrays.asList(Operator.ALL_WORDS, Operator.NONE_WORDS, Operator.ANY_WORDS, Operator.EXACT_PHRASE)),
    /**
     * A null list here means no restriction, not no operators: restrictToSupportedOperators
     * returns early for these four types.
     */
    FULL_TEXT_SNIPPET("FullTextSnippet", null),
    FULL_TEXT_HITPOSITION("FullTextHitposition", null),
    MIXED("Mixed", null),
    UNKNOWN("Unknown", null);

    private String value;
    private List<Operator> supportedOperators;

    DataType(String name, List<Operator> supportedOperators) {
        this.value = name;
        this.supportedOperators = supportedOperators;
    }

    @JsonValue
    public String getValue() {
        return value;
    }

    public List<Operator> getSupportedOperators() {
        return supportedOperators;
    }

    /**
     * Filters the caller's list in place, so that list must allow removal. For example, BOOLEAN
     * turns [EQUALS, LESS_THAN, NOT_EQUALS] into [EQUALS, NOT_EQUALS], while MIXED leaves it
     * unchanged.
     */
    public void restrictToSupportedOperators(List<Operator> operators) {
        if (supportedOperators == null) {
            return;
        }
        operators.removeIf(operator -> !getSupportedOperators().contains(operator));
    }

    @JsonCreator
    public static DataType fromValue(String name) {
        for (DataType dataType : DataType.values()) {
            // The loop calls equalsIgnoreCase on the argument, so a null name throws
            // NullPointerException instead of reaching UNKNOWN.
            if (name.equalsIgnoreCase(dataType.getValue())) {
                return dataType;
            }
        }
        // Any unmatched string, such as "Text", falls back to UNKNOWN rather than null, unlike
        // Operator and Conjunction.
        return DataType.UNKNOWN;
    }
}
