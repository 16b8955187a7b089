/*
 * Stand-in for the content server's API (archive write), which can't be had here: only the
 * members the toolkit's REST clients use.
 */
package com.syvevan.mobius.view.core.archiving.pojos;

import java.util.ArrayList;
import java.util.List;

public class ArchiveListFileRequest {

    private List<String> listFileUrls = new ArrayList<>();

    public List<String> getListFileUrls() {
        return listFileUrls;
    }

    public void setListFileUrls(List<String> listFileUrls) {
        this.listFileUrls = listFileUrls;
    }
}
