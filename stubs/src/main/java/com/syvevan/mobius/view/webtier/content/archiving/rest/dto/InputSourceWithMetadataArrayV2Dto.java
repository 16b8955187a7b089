/*
 * Stand-in for the content server's API (archive write), which can't be had here: only the
 * members the toolkit's REST clients use.
 */
package com.syvevan.mobius.view.webtier.content.archiving.rest.dto;

import java.util.ArrayList;
import java.util.List;

public class InputSourceWithMetadataArrayV2Dto {

    private List<InputSourceWithMetadataV2Dto> objects = new ArrayList<>();

    public List<InputSourceWithMetadataV2Dto> getObjects() {
        return objects;
    }

    public void setObjects(List<InputSourceWithMetadataV2Dto> objects) {
        this.objects = objects;
    }
}
