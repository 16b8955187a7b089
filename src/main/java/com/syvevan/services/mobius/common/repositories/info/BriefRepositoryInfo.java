/*
 * Holds a repository's id and name, with the id alone deciding equality and hashing. Instances can
 * serve as set members or map keys by id.
 */
package com.syvevan.services.mobius.common.repositories.info;

import java.util.Objects;

/**
 * The id and name of a repository.
 */
public class BriefRepositoryInfo {

    private String repositoryId;
    private String repositoryName;

    public BriefRepositoryInfo() {
    }

    /**
     * Either argument may be null; nothing is checked here.
     */
    public BriefRepositoryInfo(String repositoryId, String repositoryName) {
        this.repositoryId = repositoryId;
        this.repositoryName = repositoryName;
    }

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

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        // The name is ignored, so ("R1", "Old") equals ("R1", "New"). A set keeps only the first
        // of the two.
        return Objects.equals(repositoryId, ((BriefRepositoryInfo) o).repositoryId);
    }

    @Override
    public int hashCode() {
        // Hashes only the id, matching equals; a null id hashes to 0.
        return Objects.hashCode(repositoryId);
    }
}
