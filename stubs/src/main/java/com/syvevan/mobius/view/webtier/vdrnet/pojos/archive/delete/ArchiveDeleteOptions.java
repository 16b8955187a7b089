/*
 * Stand-in for the content server's API (archive delete), which can't be had here: only the
 * members the toolkit's REST clients use.
 */
package com.syvevan.mobius.view.webtier.vdrnet.pojos.archive.delete;

public class ArchiveDeleteOptions {

    private String processingOptions;
    private String serverWarningLevel;
    private String expiryOptions;

    public String getProcessingOptions() {
        return processingOptions;
    }

    public void setProcessingOptions(String processingOptions) {
        this.processingOptions = processingOptions;
    }

    public String getServerWarningLevel() {
        return serverWarningLevel;
    }

    public void setServerWarningLevel(String serverWarningLevel) {
        this.serverWarningLevel = serverWarningLevel;
    }

    public String getExpiryOptions() {
        return expiryOptions;
    }

    public void setExpiryOptions(String expiryOptions) {
        this.expiryOptions = expiryOptions;
    }
}
