/*
 * Stand-in for the content server's API (archive write), which can't be had here: only the
 * members the toolkit's REST clients use.
 */
package com.syvevan.mobius.view.webtier.content.archiving.rest.dto;

import java.util.ArrayList;
import java.util.List;

public class InputSourceWithMetadataArrayV4Dto {

    private List<InputSourceWithMetadataV4Dto> objects = new ArrayList<>();
    private List<String> locationTopicIds;
    private String topicScope;
    private List<String> policies;

    public List<InputSourceWithMetadataV4Dto> getObjects() {
        return objects;
    }

    public void setObjects(List<InputSourceWithMetadataV4Dto> objects) {
        this.objects = objects;
    }

    public List<String> getLocationTopicIds() {
        return locationTopicIds;
    }

    public void setLocationTopicIds(List<String> locationTopicIds) {
        this.locationTopicIds = locationTopicIds;
    }

    public String getTopicScope() {
        return topicScope;
    }

    public void setTopicScope(String topicScope) {
        this.topicScope = topicScope;
    }

    public List<String> getPolicies() {
        return policies;
    }

    public void setPolicies(List<String> policies) {
        this.policies = policies;
    }
}
