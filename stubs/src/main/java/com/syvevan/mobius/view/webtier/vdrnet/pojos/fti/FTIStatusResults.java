/*
 * Stand-in for the content server's API (full-text index), which can't be had here: only the
 * members the toolkit's REST clients use.
 */
package com.syvevan.mobius.view.webtier.vdrnet.pojos.fti;

import java.util.ArrayList;
import java.util.List;

public class FTIStatusResults {

    private List<FTIStatusDetail> results = new ArrayList<>();

    public List<FTIStatusDetail> getResults() {
        return results;
    }

    public void setResults(List<FTIStatusDetail> results) {
        this.results = results;
    }
}
