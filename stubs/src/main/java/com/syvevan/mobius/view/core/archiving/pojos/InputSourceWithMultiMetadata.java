/*
 * Stand-in for the content server's API (archive write), which can't be had here: only the
 * members the toolkit's REST clients use.
 */
package com.syvevan.mobius.view.core.archiving.pojos;

import java.util.List;

public class InputSourceWithMultiMetadata {

    private List<InputSourceWithMetadata> inputSourceWithMetadata;
    private List<String> locationTopicIds;
    private String topicScope;
    private List<String> policies;

    public List<InputSourceWithMetadata> getInputSourceWithMetadata() {
        return inputSourceWithMetadata;
    }

    public void setInputSourceWithMetadata(List<InputSourceWithMetadata> inputSourceWithMetadata) {
        this.inputSourceWithMetadata = inputSourceWithMetadata;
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
