/*
 * Stand-in for the content server's API (archive migrate), which can't be had here: only the
 * members the toolkit's REST clients use.
 */
package com.syvevan.mobius.view.webtier.vdrnet.dtos.archive.migrate;

public class ArchiveMigrateRequestV1DTO {

    private Integer days;
    private String earliestByDay;
    private String earliestVersion;
    private String processingOptions;
    private String reportId;
    private String reportVersion;

    public Integer getDays() {
        return days;
    }

    public void setDays(Integer days) {
        this.days = days;
    }

    public String getEarliestByDay() {
        return earliestByDay;
    }

    public void setEarliestByDay(String earliestByDay) {
        this.earliestByDay = earliestByDay;
    }

    public String getEarliestVersion() {
        return earliestVersion;
    }

    public void setEarliestVersion(String earliestVersion) {
        this.earliestVersion = earliestVersion;
    }

    public String getProcessingOptions() {
        return processingOptions;
    }

    public void setProcessingOptions(String processingOptions) {
        this.processingOptions = processingOptions;
    }

    public String getReportId() {
        return reportId;
    }

    public void setReportId(String reportId) {
        this.reportId = reportId;
    }

    public String getReportVersion() {
        return reportVersion;
    }

    public void setReportVersion(String reportVersion) {
        this.reportVersion = reportVersion;
    }
}
