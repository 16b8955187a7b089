/*
 * Maps the two base kinds, folder and document, to lowercase JSON strings. Jackson writes getValue
 * and reads through fromValue, which matches without regard to case.
 */
package com.syvevan.services.mobius.common.enums;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonValue;

public enum BaseType {
    FOLDER("folder"),
    DOCUMENT("document");

    private String value;

    BaseType(String value) {
        this.value = value;
    }

    @JsonValue
    public String getValue() {
        return value;
    }

    @JsonCreator
    public static BaseType fromValue(String value) {
        for (BaseType baseType : BaseType.values()) {
            // Both "FOLDER" and "Folder" resolve here. A null value throws NullPointerException at
            // this call rather than the IllegalArgumentException below.
            if (value.equalsIgnoreCase(baseType.getValue())) {
                return baseType;
            }
        }

        throw new IllegalArgumentException("BaseType with value " + value + " was not found");
    }
}
