/*
 * Stand-in for the content server's API (repositories), which can't be had here: only the
 * members the toolkit's REST clients use.
 */
package com.syvevan.mobius.view.webtier.dto;

import java.util.ArrayList;
import java.util.List;

public class RepositoryList {

    private List<Item> items = new ArrayList<>();

    public List<Item> getItems() {
        return items;
    }

    public void setItems(List<Item> items) {
        this.items = items;
    }

    /**
     * One repository of the list.
     */
    public static class Item {
        private String repositoryId;
        private String repositoryName;
        private String repositoryType;

        public String getRepositoryId() {
            return repositoryId;
        }

        public void setRepositoryId(String repositoryId) {
            this.repositoryId = repositoryId;
        }

        public String getRepositoryName() {
            return repositoryName;
        }

        public void setRepositoryName(String repositoryName) {
            this.repositoryName = repositoryName;
        }

        public String getRepositoryType() {
            return repositoryType;
        }

        public void setRepositoryType(String repositoryType) {
            this.repositoryType = repositoryType;
        }
    }
}
