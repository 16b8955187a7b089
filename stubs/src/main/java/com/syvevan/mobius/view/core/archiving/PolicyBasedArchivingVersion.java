/*
 * Stand-in for the content server's API (archive write), which can't be had here: only the
 * members the toolkit's REST clients use.
 */
package com.syvevan.mobius.view.core.archiving;

public enum PolicyBasedArchivingVersion {

    ARCHIVE_WRITE_POLICY_JSON_V2("application/vnd.asg-mobius-archive-write-policy.v2+json"),
    ARCHIVE_WRITE_POLICY_JSON_V3("application/vnd.asg-mobius-archive-write-policy.v3+json");

    private final String mediaType;

    PolicyBasedArchivingVersion(String mediaType) {
        this.mediaType = mediaType;
    }

    public String getMediaType() {
        return mediaType;
    }
}
