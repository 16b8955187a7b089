/*
 * Stand-in for the content server's API (archive write), which can't be had here: only the
 * members the toolkit's REST clients use.
 */
package com.syvevan.mobius.view.core.archiving.pojos;

import java.util.ArrayList;
import java.util.List;

public class ArchiveWriteStatus {

    private String requestId;
    private String status;
    private List<String> documentIds = new ArrayList<>();
    private String message;

    public String getRequestId() {
        return requestId;
    }

    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public List<String> getDocumentIds() {
        return documentIds;
    }

    public void setDocumentIds(List<String> documentIds) {
        this.documentIds = documentIds;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
