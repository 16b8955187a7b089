/*
 * Describes a record type by name together with the repositories it applies to, each carrying its
 * own id and its description of that type. Setters return the object so calls can be chained. A
 * record type's identity rests on its name alone, while repositories compare by both fields. The
 * repository set is shared by reference: the getter hands out the stored set, and the set-taking
 * constructor and setter keep the caller's set.
 */
package com.syvevan.services.mobius.common.repositories.recordtypes;

import com.google.common.base.MoreObjects;
import com.google.common.base.Objects;

import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class RecordTypeFederated {
    private String name;

    /**
     * Pairs a repository id with that repository's description of the record type. equals,
     * hashCode and toString all use both fields, so the same id with two descriptions gives two
     * distinct set members.
     */
    public static class Repository{
        private String repositoryId;
        private String recordTypeDescription;

        public Repository(){
        }

        public Repository(String repositoryId, String recordTypeDescription) {
            this.repositoryId = repositoryId;
            this.recordTypeDescription = recordTypeDescription;
        }

        public String getRepositoryId() {
            return repositoryId;
        }

        public Repository setRepositoryId(String repositoryId) {
            this.repositoryId = repositoryId;
            return this;
        }

        public String getRecordTypeDescription() {
            return recordTypeDescription;
        }

        public Repository setRecordTypeDescription(String recordTypeDescription) {
            this.recordTypeDescription = recordTypeDescription;
            return this;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (!(o instanceof Repository)) return false;
            Repository that = (Repository) o;
            return Objects.equal(repositoryId, that.repositoryId) &&
                    Objects.equal(recordTypeDescription, that.recordTypeDescription);
        }

        @Override
        public int hashCode() {
            return Objects.hashCode(repositoryId, recordTypeDescription);
        }

        @Override
        public String toString() {
            return MoreObjects.toStringHelper(this)
                    .add("repositoryId", repositoryId)
                    .add("recordTypeDescription", recordTypeDescription)
                    .toString();
        }
    }

    // Repository is not Comparable, so a hash-based concurrent set is used
    private Set<Repository> applicableRepositories = ConcurrentHashMap.newKeySet();

    /**
     * Keeps the field's default concurrent key set, so repositories can be added through
     * getApplicableRepositories() without calling a setter.
     */
    public RecordTypeFederated() {
    }

    public RecordTypeFederated(String name, Set<Repository> applicableRepositories) {
        this.name = name;
        // The given set is kept as-is, so later additions by the caller show up here.
        this.applicableRepositories = applicableRepositories;
    }

    public RecordTypeFederated(String name,  Repository applicableRepository) {
        this.name = name;
        // A plain HashSet replaces the default concurrent set. It is mutable, so more repositories
        // can still be added.
        this.applicableRepositories = new HashSet<>();
        this.applicableRepositories.add(applicableRepository);
    }

    public String getName() {
        return name;
    }

    public RecordTypeFederated setName(String name) {
        this.name = name;
        return this;
    }

    public Set<Repository> getApplicableRepositories() {
        return applicableRepositories;
    }

    public RecordTypeFederated setApplicableRepositories(Set<Repository> applicableRepositories) {
        this.applicableRepositories = applicableRepositories;
        return this;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof RecordTypeFederated)) return false;
        RecordTypeFederated that = (RecordTypeFederated) o;
        // Only the name decides equality, so two record types with the same name but different
        // repositories are equal and hash alike. A HashSet holding both keeps only the first.
        return Objects.equal(name, that.name);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(name);
    }

    @Override
    public String toString() {
        return MoreObjects.toStringHelper(this)
                .add("name", name)
                .add("applicableRepositories", applicableRepositories)
                .toString();
    }
}
