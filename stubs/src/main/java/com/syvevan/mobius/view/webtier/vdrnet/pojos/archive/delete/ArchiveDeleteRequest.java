/*
 * Stand-in for the content server's API (archive delete), which can't be had here: only the
 * members the toolkit's REST clients use.
 */
package com.syvevan.mobius.view.webtier.vdrnet.pojos.archive.delete;

import java.util.ArrayList;
import java.util.List;

public class ArchiveDeleteRequest {

    private String reportId;
    private List<String> versionIds = new ArrayList<>();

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
