package com.syvevan.services.toolkit.migration;

import com.syvevan.services.common.predef.SemanticVersion;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.NavigableMap;
import java.util.Objects;
import java.util.TreeMap;
import java.util.stream.Collector;

/**
 * Interface for components that obtain schema patches from various sources.
 */
public interface SchemaPatcher {

    /**
     * Set of patches.
     */
    class Patches<T> {

        /**
         * Keyed by version in natural ascending order, so a set holds at most one patch per
         * version.
         */
        private final NavigableMap<SemanticVersion, SchemaPatch<T>> patches;

        public Patches(NavigableMap<SemanticVersion, SchemaPatch<T>> patches) {
            this.patches = patches;
        }

        @SuppressWarnings("unchecked")
        public static <T> Patches<T> pure() {
            // The raw TreeMap sorts SemanticVersion keys by their natural ordering.
            return new Patches<>(new TreeMap());
        }

        public List<SchemaPatch<T>> getAll() {
            // A copy in ascending version order, so callers can change it without touching the
            // set.
            return new ArrayList<>(patches.values());
        }

        public List<SchemaPatch<T>> getGreaterThan(SemanticVersion version) {
            // Strictly greater: the given version is excluded. Patches 1.0, 1.1 and 2.0 with
            // version 1.1 give [2.0].
            return new LinkedList<>(patches.tailMap(version, false).values());
        }

        /**
         * Used with groupingBy to build one set per qualifier.
         */
        public static Collector<SchemaPatch, ?, Patches<Object>> toPatches() {
            return Collector.of(Patches::pure,
                    (acc, next) -> {
                        // When two patches in one group share a version, the one accumulated later
                        // replaces the earlier one.
                        acc.patches.put(next.getVersion(), next);
                    },
                    (left, right) -> {
                        // On a key clash during a merge, the right side wins.
                        left.patches.putAll(right.patches);
                        return left;
                    });
        }

    }

    /**
     * Represents target value plus a chain of patches that have been applied to it.
     */
    class Patched <T> {

        private final T target;

        /**
         * Versions of the applied patches, in the order they were applied. The list is stored as
         * given.
         */
        private final List<SemanticVersion> patches;

        public Patched(T target, List<SemanticVersion> patches) {
            this.target = target;
            this.patches = patches;
        }

        public T getTarget() {
            return target;
        }

        public List<SemanticVersion> getPatches() {
            return patches;
        }

        @Override
        public String toString() {
            return "Patched{" +
                    "target=" + target +
                    ", patches=" + patches +
                    '}';
        }

        @Override
        public boolean equals(Object o) {
            if (this == o)
                return true;
            if (o == null || getClass() != o.getClass())
                return false;
            Patched<?> patched = (Patched<?>) o;
            // Equal only if the results match and the same versions were applied in the same
            // order.
            return Objects.equals(target, patched.target) &&
                    Objects.equals(patches, patched.patches);
        }

        @Override
        public int hashCode() {
            return Objects.hash(target, patches);
        }

    }

    /**
     * Obtain the list of JSON schema patches associated with the qualifier that are newer than the specified
     * version (from smallest value to the largest).
     */
    <T> List<SchemaPatch<T>> getPatchesNewerThan(String qualifier, SemanticVersion version);

    /**
     * Obtain the list of JSON schema patches associated with any qualifier in the list and that are newer than the specified
     * version (from smallest value to the largest).
     */
    <T> List<SchemaPatch<T>> getPatchesNewerThan(List<String> qualifiers, SemanticVersion version);

    /**
     * Transform the target value by applying patches associated with the qualifier that are newer than the specified
     * version.
     */
    <T> Patched<T> applyPatchesNewerThan(String qualifier, SemanticVersion version, T target);

    /**
     * Transform the target value by applying patches associated with any qualifier in the list and that are newer than the specified
     * version.
     */
    <T> Patched<T> applyPatchesNewerThan(List<String> qualifiers, SemanticVersion version, T target);

    /**
     * Get the latest version associated with a particular qualifier.
     */
    SemanticVersion getLatestVersion(String qualifier);

    /**
     * Get the latest version associated with any qualifier in the list.
     */
    SemanticVersion getLatestVersion(List<String> qualifiers);

    /**
     * @return an instance of a simple pass through implementation.
     * Generally useful in tests or for the types that cannot be upgraded.
     */
    static SchemaPatcher identity() {
        // Returns a new pass-through instance on each call.
        return new SchemaPatcherIdentity();
    }

}
