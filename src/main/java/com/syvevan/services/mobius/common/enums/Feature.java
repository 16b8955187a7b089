/*
 * Builds mutable sets of the four feature flags. getAll returns a fresh HashSet of every constant,
 * and both getAllExcept overloads start from that set and remove the excluded ones.
 */
package com.syvevan.services.mobius.common.enums;

import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

public enum Feature {
    NAVIGATION,
    NAVIGATION_VDR_TOPICS,
    NAVIGATION_VDR_REPORTS,
    SAVED_SEARCHES;

    public static Set<Feature> getAll() {
        return new HashSet<>(Arrays.asList(Feature.values()));
    }

    public static Set<Feature> getAllExcept(Feature... exclude) {
        return getAllExcept(Arrays.asList(exclude));
    }

    public static Set<Feature> getAllExcept(Collection<Feature> exclude) {
        Set<Feature> all = getAll();
        // getAllExcept(NAVIGATION) leaves the other three. The set is new on each call, so callers
        // may change it freely.
        all.removeAll(exclude);
        return all;
    }
}
