/*
 * Stand-in for the content server's API (archive migrate), which can't be had here: only the
 * members the toolkit's REST clients use.
 */
package com.syvevan.mobius.view.webtier.vdrnet.dtos.archive.migrate;

import java.util.ArrayList;
import java.util.List;

public class ArchiveMigrateResponseArrayV1Dto {

    private String statusID;
    private String overAllStatus;
    private List<ArchiveMigrateResponseV1Dto> reportStatus = new ArrayList<>();
    private String errorMessage;

    public String getStatusID() {
        return statusID;
    }

    public void setStatusID(String statusID) {
        this.statusID = statusID;
    }

    public String getOverAllStatus() {
        return overAllStatus;
    }

    public void setOverAllStatus(String overAllStatus) {
        this.overAllStatus = overAllStatus;
    }

    public List<ArchiveMigrateResponseV1Dto> getReportStatus() {
        return reportStatus;
    }

    public void setReportStatus(List<ArchiveMigrateResponseV1Dto> reportStatus) {
        this.reportStatus = reportStatus;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    /**
     * The versions of one report the migration processed.
     */
    public static class ArchiveMigrateResponseV1Dto {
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
}
