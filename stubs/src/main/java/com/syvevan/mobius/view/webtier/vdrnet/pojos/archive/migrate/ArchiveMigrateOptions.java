/*
 * Stand-in for the content server's API (archive migrate), which can't be had here: only the
 * members the toolkit's REST clients use.
 */
package com.syvevan.mobius.view.webtier.vdrnet.pojos.archive.migrate;

public class ArchiveMigrateOptions {

    private Integer days;
    private String earliestByDay;
    private String earliestVersion;
    private String amigrateProcessingOptions;
    private String reportID;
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

    public String getAmigrateProcessingOptions() {
        return amigrateProcessingOptions;
    }

    public void setAmigrateProcessingOptions(String amigrateProcessingOptions) {
        this.amigrateProcessingOptions = amigrateProcessingOptions;
    }

    public String getReportID() {
        return reportID;
    }

    public void setReportID(String reportID) {
        this.reportID = reportID;
    }

    public String getReportVersion() {
        return reportVersion;
    }

    public void setReportVersion(String reportVersion) {
        this.reportVersion = reportVersion;
    }
}
