/*
 * Stand-in for the content server's API (archive migrate), which can't be had here: only the
 * members the toolkit's REST clients use.
 */
package com.syvevan.mobius.view.webtier.vdrnet.dtos.archive.lcupdate;

public class ArchiveLCUpdateRequestV1DTO {

    private String reportId;
    private String reportVersion;
    private MigrationAction migrationAction;
    private String location;
    private String instanceToProcess;
    private String currentInstance;
    private String retention;
    private String intermediateRetention;
    private String yearEndRetention;
    private String processingOptions;
    private String earliestVersion;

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

    public MigrationAction getMigrationAction() {
        return migrationAction;
    }

    public void setMigrationAction(MigrationAction migrationAction) {
        this.migrationAction = migrationAction;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getInstanceToProcess() {
        return instanceToProcess;
    }

    public void setInstanceToProcess(String instanceToProcess) {
        this.instanceToProcess = instanceToProcess;
    }

    public String getCurrentInstance() {
        return currentInstance;
    }

    public void setCurrentInstance(String currentInstance) {
        this.currentInstance = currentInstance;
    }

    public String getRetention() {
        return retention;
    }

    public void setRetention(String retention) {
        this.retention = retention;
    }

    public String getIntermediateRetention() {
        return intermediateRetention;
    }

    public void setIntermediateRetention(String intermediateRetention) {
        this.intermediateRetention = intermediateRetention;
    }

    public String getYearEndRetention() {
        return yearEndRetention;
    }

    public void setYearEndRetention(String yearEndRetention) {
        this.yearEndRetention = yearEndRetention;
    }

    public String getProcessingOptions() {
        return processingOptions;
    }

    public void setProcessingOptions(String processingOptions) {
        this.processingOptions = processingOptions;
    }

    public String getEarliestVersion() {
        return earliestVersion;
    }

    public void setEarliestVersion(String earliestVersion) {
        this.earliestVersion = earliestVersion;
    }

    public enum MigrationAction {
        MIGRATE("migrate"),
        RECALL("recall"),
        EXPIRE("expire");

        private final String value;

        MigrationAction(String value) {
            this.value = value;
        }

        public String value() {
            return value;
        }

        public static MigrationAction fromValue(String value) {
            for (MigrationAction action : values()) {
                if (action.value.equals(value)) {
                    return action;
                }
            }
            throw new IllegalArgumentException(value);
        }
    }
}
