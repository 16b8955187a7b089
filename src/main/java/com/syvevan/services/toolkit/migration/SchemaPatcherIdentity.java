/*
 * Pass-through SchemaPatcher: every lookup yields no patches, every apply returns the target
 * unchanged with an empty version chain, and the latest version is always "0", whatever qualifier
 * or version is passed in.
 */
package com.syvevan.services.toolkit.migration;

import com.syvevan.services.common.predef.SemanticVersion;

import java.util.Collections;
import java.util.List;

public class SchemaPatcherIdentity implements SchemaPatcher {

    @Override
    public <T> List<SchemaPatch<T>> getPatchesNewerThan(String qualifier, SemanticVersion version) {
        return Collections.emptyList();
    }

    @Override
    public <T> List<SchemaPatch<T>> getPatchesNewerThan(List<String> qualifiers, SemanticVersion version) {
        return Collections.emptyList();
    }

    @Override
    public <T> Patched<T> applyPatchesNewerThan(String qualifier, SemanticVersion version, T target) {
        // The target is handed back as the same reference the caller passed in, not a copy.
        return new Patched<>(target, Collections.emptyList());
    }

    @Override
    public <T> Patched<T> applyPatchesNewerThan(List<String> qualifier, SemanticVersion version, T target) {
        return new Patched<>(target, Collections.emptyList());
    }

    @Override
    public SemanticVersion getLatestVersion(String qualifier) {
        return SemanticVersion.of("0");
    }

    @Override
    public SemanticVersion getLatestVersion(List<String> qualifiers) {
        return SemanticVersion.of("0");
    }
}
