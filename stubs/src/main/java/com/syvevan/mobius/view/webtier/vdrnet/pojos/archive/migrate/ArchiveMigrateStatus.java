/*
 * Stand-in for the content server's API (archive migrate), which can't be had here: only the
 * members the toolkit's REST clients use.
 */
package com.syvevan.mobius.view.webtier.vdrnet.pojos.archive.migrate;

import java.util.List;

public class ArchiveMigrateStatus {

    private String statusId;
    private String overallStatus;
    private List<ReportStatus> statusOfReport;
    private String errorMessage;

    public String getStatusId() {
        return statusId;
    }

    public void setStatusId(String statusId) {
        this.statusId = statusId;
    }

    public String getOverallStatus() {
        return overallStatus;
    }

    public void setOverallStatus(String overallStatus) {
        this.overallStatus = overallStatus;
    }

    public List<ReportStatus> getStatusOfReport() {
        return statusOfReport;
    }

    public void setStatusOfReport(List<ReportStatus> statusOfReport) {
        this.statusOfReport = statusOfReport;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }
}
