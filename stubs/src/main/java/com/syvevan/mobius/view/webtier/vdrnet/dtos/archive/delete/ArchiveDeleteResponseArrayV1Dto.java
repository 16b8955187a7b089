/*
 * Stand-in for the content server's API (archive delete), which can't be had here: only the
 * members the toolkit's REST clients use.
 */
package com.syvevan.mobius.view.webtier.vdrnet.dtos.archive.delete;

import java.util.ArrayList;
import java.util.List;

public class ArchiveDeleteResponseArrayV1Dto {

    private String statusID;
    private String status;
    private List<ArchiveDeleteResponseV1Dto> deletedArchives = new ArrayList<>();

    public String getStatusID() {
        return statusID;
    }

    public void setStatusID(String statusID) {
        this.statusID = statusID;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public List<ArchiveDeleteResponseV1Dto> getDeletedArchives() {
        return deletedArchives;
    }

    public void setDeletedArchives(List<ArchiveDeleteResponseV1Dto> deletedArchives) {
        this.deletedArchives = deletedArchives;
    }
}
