/*
 * Stand-in for the content server's API (archive delete), which can't be had here: only the
 * members the toolkit's REST clients use.
 */
package com.syvevan.mobius.view.webtier.vdrnet.dtos.archive.delete;

import java.util.ArrayList;
import java.util.List;

public class ArchiveDeleteRequestArrayV1Dto {

    private List<ArchiveDeleteRequestV1Dto> objects = new ArrayList<>();

    public List<ArchiveDeleteRequestV1Dto> getObjects() {
        return objects;
    }

    public void setObjects(List<ArchiveDeleteRequestV1Dto> objects) {
        this.objects = objects;
    }
}
