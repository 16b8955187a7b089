/*
 * Stand-in for the content server's API (archive write), which can't be had here: only the
 * members the toolkit's REST clients use.
 */
package com.syvevan.mobius.view.core.archiving.pojos;

import com.syvevan.services.mobius.common.pojo.NameValuePair;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.activation.DataHandler;

public class InputSourceWithMetadata {

    private DataHandler content;
    private String contentURL;
    private String encoding;
    private String documentClassId;
    private String mimeExtension;
    private List<NameValuePair> metadata = new ArrayList<>();
    private Map<String, List<NameValuePair>> multiMetadata;

    public DataHandler getContent() {
        return content;
    }

    public void setContent(DataHandler content) {
        this.content = content;
    }

    public String getContentURL() {
        return contentURL;
    }

    public void setContentURL(String contentURL) {
        this.contentURL = contentURL;
    }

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

    public List<NameValuePair> getMetadata() {
        return metadata;
    }

    public void setMetadata(List<NameValuePair> metadata) {
        this.metadata = metadata;
    }

    public Map<String, List<NameValuePair>> getMultiMetadata() {
        return multiMetadata;
    }

    public void setMultiMetadata(Map<String, List<NameValuePair>> multiMetadata) {
        this.multiMetadata = multiMetadata;
    }
}
