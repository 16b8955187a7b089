/*
 * Stand-in for the content server's API (archive write), which can't be had here: only the
 * members the toolkit's REST clients use.
 */
package com.syvevan.mobius.view.webtier.content.archiving.rest.dto;

import java.util.List;

public class InputSourceWithMetadataV1Dto {

    private SourceDto source;
    private TargetDto target;
    private List<NameValuePairDto> metadata;

    public SourceDto getSource() {
        return source;
    }

    public void setSource(SourceDto source) {
        this.source = source;
    }

    public TargetDto getTarget() {
        return target;
    }

    public void setTarget(TargetDto target) {
        this.target = target;
    }

    public List<NameValuePairDto> getMetadata() {
        return metadata;
    }

    public void setMetadata(List<NameValuePairDto> metadata) {
        this.metadata = metadata;
    }
}
