/*
 * Stand-in for the content server's API (full-text index), which can't be had here: only the
 * members the toolkit's REST clients use.
 */
package com.syvevan.mobius.view.webtier.vdrnet.pojos.fti;

import java.util.List;

public class FTIDescriptor {

    private FTIOperations operation;
    private String reportId;
    private List<String> versionIds;

    public FTIOperations getOperation() {
        return operation;
    }

    public void setOperation(FTIOperations operation) {
        this.operation = operation;
    }

    public String getReportId() {
        return reportId;
    }

    public void setReportId(String reportId) {
        this.reportId = reportId;
    }

    public List<String> getVersionIds() {
        return versionIds;
    }

    public void setVersionIds(List<String> versionIds) {
        this.versionIds = versionIds;
    }

    public enum FTIOperations {
        ADD,
        UPDATE,
        MERGE,
        TOPIC_EXPORT,
        DELETE
    }
}
