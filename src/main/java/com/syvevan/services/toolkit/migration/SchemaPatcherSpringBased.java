/*
 * Builds the patch sets once, at construction, from the SchemaPatch beans in the Spring context,
 * grouped by qualifier and keyed by version, and then answers every lookup from that cached map.
 * Lookups return patches strictly newer than a given version. Applying them passes the target
 * through each patch in ascending version order and records the versions used. Patch beans added
 * to the context after construction are not seen.
 */
package com.syvevan.services.toolkit.migration;

import com.syvevan.services.common.predef.Predef;
import com.syvevan.services.common.predef.SemanticVersion;

import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.springframework.context.ApplicationContext;

public class SchemaPatcherSpringBased  implements SchemaPatcher {

    private final ApplicationContext context;

    private final Map<String, Patches<Object>> patches;

    public SchemaPatcherSpringBased(ApplicationContext context) {
        this.context = context;
        this.patches = loadPatches();
    }

    /**
     * Each qualifier's patches go into a version-keyed TreeMap, so two beans with the same
     * qualifier and version keep only the one collected last.
     */
    private Map<String, Patches<Object>> loadPatches() {
        Map<String, SchemaPatch> patches = context.getBeansOfType(SchemaPatch.class);
        return patches.values().stream()
                .map(p -> (SchemaPatch<Object>) p)
                .collect(Collectors.groupingBy(SchemaPatch::getQualifier, Patches.toPatches()));
    }

    @SuppressWarnings("unchecked")
    @Override
    public <T> List<SchemaPatch<T>> getPatchesNewerThan(String qualifier, SemanticVersion version) {
        // An unknown qualifier falls back to an empty set, which gives an empty list rather than
        // an error. The tail map excludes the given version itself, so with patches 1.0, 1.1 and
        // 2.0 and version 1.1, only 2.0 is returned.
        Patches<T> patches = (Patches<T>) this.patches.getOrDefault(Predef.requireNonEmpty(qualifier, "'qualifier' is required"), Patches.pure());
        return patches.getGreaterThan(version);
    }

    @Override
    public <T> List<SchemaPatch<T>> getPatchesNewerThan(List<String> qualifiers, SemanticVersion version) {
        Predef.requireNonNull(qualifiers, "'qualifiers' is required");
        return qualifiers.stream()
                .flatMap(qualifier -> {
                            List<SchemaPatch<T>> qualifierPatches = getPatchesNewerThan(qualifier, version);
                            return qualifierPatches.stream();
                        }
                )
                .sorted()
                .collect(Collectors.toList());
    }

    @Override
    public <T> Patched<T> applyPatchesNewerThan(String qualifier, SemanticVersion version, T target) {
        return applyPatches(target, getPatchesNewerThan(qualifier, version));
    }

    @Override
    public <T> Patched<T> applyPatchesNewerThan(List<String> qualifiers, SemanticVersion version, T target) {
        return applyPatches(target, getPatchesNewerThan(qualifiers, version));
    }

    /**
     * Each patch receives the previous patch's output, so list order is application order.
     */
    private <T> Patched<T> applyPatches(T target, List<SchemaPatch<T>> patches) {
        for (SchemaPatch<T> patch : patches) {
            target = patch.apply(target);
        }
        return new Patched<>(target, patches.stream().map(SchemaPatch::getVersion).collect(Collectors.toList()));
    }

    @Override
    public SemanticVersion getLatestVersion(String qualifier) {
        Patches patches = this.patches.getOrDefault(Predef.requireNonEmpty(qualifier, "'qualifier' is required"), Patches.pure());
        List<SchemaPatch> all = patches.getAll();
        if (all.isEmpty()) {
            return SemanticVersion.of("0");
        } else {
            // getAll lists values in ascending version order, so the last entry is the highest
            // version.
            return all.get(all.size() - 1).getVersion();
        }
    }

    @Override
    public SemanticVersion getLatestVersion(List<String> qualifiers) {
        Predef.requireNonNull(qualifiers, "'qualifiers' is required");
        return qualifiers.stream().map(this::getLatestVersion).reduce(SemanticVersion.of("0"), SemanticVersion::max);
    }

}
