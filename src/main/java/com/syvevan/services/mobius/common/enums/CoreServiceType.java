/*
 * Names the core services by display strings such as "RecordsManagement". fromValue turns a string
 * back into a constant by exact, case-sensitive match against those strings, not against the
 * constant names.
 */
package com.syvevan.services.mobius.common.enums;

public enum CoreServiceType {
    ANNOTATION("Annotation"),
    ARCHIVE("Archive"),
    RETRIEVAL("Retrieval"),
    INDEX("Index"),
    NAVIGATION("Navigation"),
    REPOSITORY("Repository"),
    RECORD_MANAGEMENT("RecordsManagement"),
    SEARCH("Search"),
    SAVE_SEARCH("SaveSearch"),
    DATA_EXTRACTION("DataExtraction"),
    ANY("Any");

    private final String value;

    CoreServiceType(String v) {
        value = v;
    }

    public static CoreServiceType fromValue(String v) {
        for (CoreServiceType c : CoreServiceType.values()) {
            if (c.value.equals(v)) {
                return c;
            }
        }

        // Only the unmatched input becomes the message. "search" ends up here because matching is
        // case-sensitive.
        throw new IllegalArgumentException(v);
    }

    public String value() {
        return value;
    }
}
