/*
 * Stand-in for the content server's API (archive write), which can't be had here: only the
 * members the toolkit's REST clients use.
 */
package com.syvevan.mobius.view.core.archiving.pojos;

public class ArchiveOptions {

    private boolean returnDocumentIds;
    private boolean returnMetadata;
    private boolean deleteInput;
    private boolean continueOnError;
    private boolean multiReportOption;
    private Integer responseWaitTime;
    private String serverWarningLevel;
    private boolean useAllPolicies;
    private boolean usePolicySelectionRules;
    private String policyGroupId;
    private String documentName;
    private String verboseLevel;

    public boolean isReturnDocumentIds() {
        return returnDocumentIds;
    }

    public void setReturnDocumentIds(boolean returnDocumentIds) {
        this.returnDocumentIds = returnDocumentIds;
    }

    public boolean isReturnMetadata() {
        return returnMetadata;
    }

    public void setReturnMetadata(boolean returnMetadata) {
        this.returnMetadata = returnMetadata;
    }

    public boolean isDeleteInput() {
        return deleteInput;
    }

    public void setDeleteInput(boolean deleteInput) {
        this.deleteInput = deleteInput;
    }

    public boolean isContinueOnError() {
        return continueOnError;
    }

    public void setContinueOnError(boolean continueOnError) {
        this.continueOnError = continueOnError;
    }

    public boolean isMultiReportOption() {
        return multiReportOption;
    }

    public void setMultiReportOption(boolean multiReportOption) {
        this.multiReportOption = multiReportOption;
    }

    public Integer getResponseWaitTime() {
        return responseWaitTime;
    }

    public void setResponseWaitTime(Integer responseWaitTime) {
        this.responseWaitTime = responseWaitTime;
    }

    public String getServerWarningLevel() {
        return serverWarningLevel;
    }

    public void setServerWarningLevel(String serverWarningLevel) {
        this.serverWarningLevel = serverWarningLevel;
    }

    public boolean isUseAllPolicies() {
        return useAllPolicies;
    }

    public void setUseAllPolicies(boolean useAllPolicies) {
        this.useAllPolicies = useAllPolicies;
    }

    public boolean isUsePolicySelectionRules() {
        return usePolicySelectionRules;
    }

    public void setUsePolicySelectionRules(boolean usePolicySelectionRules) {
        this.usePolicySelectionRules = usePolicySelectionRules;
    }

    public String getPolicyGroupId() {
        return policyGroupId;
    }

    public void setPolicyGroupId(String policyGroupId) {
        this.policyGroupId = policyGroupId;
    }

    public String getDocumentName() {
        return documentName;
    }

    public void setDocumentName(String documentName) {
        this.documentName = documentName;
    }

    public String getVerboseLevel() {
        return verboseLevel;
    }

    public void setVerboseLevel(String verboseLevel) {
        this.verboseLevel = verboseLevel;
    }
}
