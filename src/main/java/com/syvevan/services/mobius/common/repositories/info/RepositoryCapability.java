/*
 * Lists repository capabilities, each tied to a readable label that Jackson writes and reads in
 * place of the constant name. fromValue and toString both work with that label, so text
 * round-trips through the label rather than through name(). valueOf still expects the constant
 * name.
 */
package com.syvevan.services.mobius.common.repositories.info;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonValue;

/**
 * Capabilities a repository can offer, serialized as their descriptive value.
 */

public enum RepositoryCapability
{

    INDEX_CREATE("Index create"),
    INDEX_DELETE("Index delete"),
    INDEX_UPDATE("Index update"),
    INDEX_READ("Index read"),
    CONTENT_NAVIGATION("Content navigation"),
    ARC_CREATE("Archive Create"),
    REC_MANAGEMENT("Records management"),
    BASIC_FUNCTIONALITY("Basic functionality"),
    ANNOTATIONS("Annotations"),
    OVERLAYS("Overlays"),
    TOPIC_ITEM_SEARCH("Topic item search"),
    WORK_QUEUES("Work Queues"),
    ANNO_PERM_DISTINCT("Anno perm distinct"),
    OVERLAY_PERMISSIONS("Overlay permissions"),
    RECIPIENT_LENGTH_10("Recipient length 10"),
    RECIPIENT_LENGTH_74("Recipient length 74"),
    RECIPIENT_LENGTH_128("Recipient length 128"),
    GET_PAGES_API("Get pages API"),
    FILTERED_DOCSEARCH("Filtered doc search"),
    FILTERED_DOCSEARCHX("Filtered doc search enhanced"),
    TOPICITEM_SEARCH_ENH("Topic item search enhanced"),
    TOPICITEM_UPDATER("Topic item updater"),
    TOPICITEM_LENGTH_255("Topic item length 255"),
    PER_TOPIC_TOPICITEM_LENGTH("Per topic item length"),
    TOPIC_ITEM_UPDATE_ENHANCED("Topic item update enhanced"),
    DELETE_REPORT_VERSION("Deleter report version"),
    SIMPLE_SEARCH("Simple Search"),
    FULL_TEXT_SEARCH("Full text search"),
    SEARCH("Search"),
    SERVER_REDACTION("Server redaction"),
    ANNOTATION_CREATE("Annotation Create"),
    ANNOTATION_READ("Annotation Read"),
    ANNOTATION_UPDATE("Annotation Update"),
    ANNOTATION_DELETE("Annotation Delete"),
    VIEW_NONREDACTED_PAGES("View non-redacted pages"),
    NAVIGATION("navigation");

    private final String value;

    RepositoryCapability(String v)
    {
        value = v;
    }

    /**
     * Serialized as the label, so INDEX_READ is written as "Index read".
     */
    @JsonValue
    public String value()
    {
        return value;
    }

    @JsonCreator
    public static RepositoryCapability fromValue(String v)
    {
        // A linear scan with an exact, case-sensitive match on the label. "navigation" gives
        // NAVIGATION, but "Navigation" or the constant name "INDEX_READ" throw, and so does null,
        // which matches no label.
        for (RepositoryCapability c: RepositoryCapability.values()) {
            if (c.value.equals(v)) {
                return c;
            }
        }
        throw new IllegalArgumentException(v);
    }

    @Override
    public String toString()
    {
        // Unlike name(), this returns the label, so passing its output to valueOf fails; fromValue
        // is the matching reverse.
        return this.value;
    }
}
