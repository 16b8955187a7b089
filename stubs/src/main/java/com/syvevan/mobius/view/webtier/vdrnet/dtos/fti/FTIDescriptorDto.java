/*
 * Stand-in for the content server's API (full-text index), which can't be had here: only the
 * members the toolkit's REST clients use.
 */
package com.syvevan.mobius.view.webtier.vdrnet.dtos.fti;

import com.syvevan.mobius.view.webtier.vdrnet.pojos.fti.FTIDescriptor;

import java.util.List;

public class FTIDescriptorDto {

    private FTIDescriptor.FTIOperations operation;
    private String reportId;
    private List<String> versionIds;

    public FTIDescriptor.FTIOperations getOperation() {
        return operation;
    }

    public void setOperation(FTIDescriptor.FTIOperations operation) {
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
}
