/*
 * Stand-in for the content server's API (archive delete), which can't be had here: only the
 * members the toolkit's REST clients use.
 */
package com.syvevan.mobius.view.webtier.vdrnet.pojos.archive.delete;

import java.util.ArrayList;
import java.util.List;

public class ArchiveDeleteStatus {

    private String statusId;
    private String status;
    private List<ArchiveDeleteResult> deletedArchives = new ArrayList<>();

    public String getStatusId() {
        return statusId;
    }

    public void setStatusId(String statusId) {
        this.statusId = statusId;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public List<ArchiveDeleteResult> getDeletedArchives() {
        return deletedArchives;
    }

    public void setDeletedArchives(List<ArchiveDeleteResult> deletedArchives) {
        this.deletedArchives = deletedArchives;
    }
}
