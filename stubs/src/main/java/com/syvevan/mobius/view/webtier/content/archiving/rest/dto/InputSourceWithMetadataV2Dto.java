/*
 * Stand-in for the content server's API (archive write), which can't be had here: only the
 * members the toolkit's REST clients use.
 */
package com.syvevan.mobius.view.webtier.content.archiving.rest.dto;

import java.util.List;

public class InputSourceWithMetadataV2Dto {

    private String encoding;
    private String documentClassId;
    private String mimeExtension;
    private List<NameValuePairDto> metadata;

    public String getEncoding() {
        return encoding;
    }

    public void setEncoding(String encoding) {
        this.encoding = encoding;
    }

    public String getDocumentClassId() {
        return documentClassId;
    }

    public void setDocumentClassId(String documentClassId) {
        this.documentClassId = documentClassId;
    }

    public String getMimeExtension() {
        return mimeExtension;
    }

    public void setMimeExtension(String mimeExtension) {
        this.mimeExtension = mimeExtension;
    }

    public List<NameValuePairDto> getMetadata() {
        return metadata;
    }

    public void setMetadata(List<NameValuePairDto> metadata) {
        this.metadata = metadata;
    }
}
