/*
 * Wraps a transformation function with the qualifier it belongs to and the version it upgrades to,
 * so patches can be grouped by qualifier and applied in version order. apply simply delegates to
 * the wrapped function, compareTo orders by version alone, and equality and hashing use version
 * and qualifier but not the function.
 */
package com.syvevan.services.toolkit.migration;

import com.syvevan.services.common.predef.Predef;
import com.syvevan.services.common.predef.SemanticVersion;

import java.util.Objects;
import java.util.function.Function;

/**
 * POJO that represents JSON schema patch.
 */
public class SchemaPatch<T> implements Function<T, T>, Comparable<SchemaPatch<T>> {

    private String qualifier;

    private SemanticVersion version;

    private Function<T, T> patch;

    @SuppressWarnings("unchecked")
    public SchemaPatch(String qualifier, SemanticVersion version, Function<T, T> patch) {
        this.qualifier = Predef.requireNonEmpty(qualifier, "'qualifier' is required");
        this.version = Predef.requireNonNull(version, "'version' is required");
        this.patch = Predef.requireNonNull(patch, "'patch' is required");
    }

    public SemanticVersion getVersion() {
        return version;
    }

    public String getQualifier() {
        return qualifier;
    }

    @Override
    public T apply(T t) {
        return patch.apply(t);
    }

    /**
     * Only the version is compared and the qualifier is ignored, so sorting patches from several
     * qualifiers orders them by version alone; for example, a 1.2 patch of one qualifier lands
     * between the 1.1 and 2.0 patches of another.
     */
    @Override
    public int compareTo(SchemaPatch<T> that) {
        return this.version.compareTo(that.version);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;
        if (o == null || getClass() != o.getClass())
            return false;
        SchemaPatch<?> that = (SchemaPatch<?>) o;
        return Objects.equals(version, that.version) &&
                Objects.equals(qualifier, that.qualifier);
    }

    @Override
    public int hashCode() {
        return Objects.hash(version, qualifier);
    }

    @Override
    public String toString() {
        return "SchemaPatch{" +
                "qualifier='" + qualifier + '\'' +
                ", version=" + version +
                '}';
    }
}
