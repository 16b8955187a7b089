/*
 * Stand-in for the content server's API (archive write), which can't be had here: only the
 * members the toolkit's REST clients use.
 */
package com.syvevan.mobius.view.webtier.content.archiving.rest.dto;

import java.util.List;
import java.util.Map;

public class InputSourceWithMetadataV4Dto extends InputSourceWithMetadataV2Dto {

    private String contentURL;
    private Map<String, List<NameValuePairDto>> multiMetadata;

    public String getContentURL() {
        return contentURL;
    }

    public void setContentURL(String contentURL) {
        this.contentURL = contentURL;
    }

    public Map<String, List<NameValuePairDto>> getMultiMetadata() {
        return multiMetadata;
    }

    public void setMultiMetadata(Map<String, List<NameValuePairDto>> multiMetadata) {
        this.multiMetadata = multiMetadata;
    }
}
