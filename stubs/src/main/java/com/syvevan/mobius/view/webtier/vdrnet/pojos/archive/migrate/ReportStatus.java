/*
 * Stand-in for the content server's API (archive migrate), which can't be had here: only the
 * members the toolkit's REST clients use.
 */
package com.syvevan.mobius.view.webtier.vdrnet.pojos.archive.migrate;

import java.util.List;

public class ReportStatus {

    private String reportId;
    private List<String> processedVersions;
    private Integer preProcessedCount;

    public String getReportId() {
        return reportId;
    }

    public void setReportId(String reportId) {
        this.reportId = reportId;
    }

    public List<String> getProcessedVersions() {
        return processedVersions;
    }

    public void setProcessedVersions(List<String> processedVersions) {
        this.processedVersions = processedVersions;
    }

    public Integer getPreProcessedCount() {
        return preProcessedCount;
    }

    public void setPreProcessedCount(Integer preProcessedCount) {
        this.preProcessedCount = preProcessedCount;
    }
}
