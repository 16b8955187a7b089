/*
 * Stand-in for the content server's API (archive write), which can't be had here: only the
 * members the toolkit's REST clients use.
 */
package com.syvevan.mobius.view.webtier.content.archiving.rest.dto;

import java.util.ArrayList;
import java.util.List;

public class InputSourceWithMetadataArrayV1Dto {

    private List<InputSourceWithMetadataV1Dto> objects = new ArrayList<>();

    public List<InputSourceWithMetadataV1Dto> getObjects() {
        return objects;
    }

    public void setObjects(List<InputSourceWithMetadataV1Dto> objects) {
        this.objects = objects;
    }
}
