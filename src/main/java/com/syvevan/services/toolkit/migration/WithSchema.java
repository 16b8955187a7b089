/*
 * Pairs a payload with the schema version it was written under. WithSchemaSerializer writes both
 * as one flat JSON object, and WithSchemaDeserializer splits them apart again, so the version sits
 * beside the payload's own fields rather than wrapping them. Equality and hashing cover both the
 * version and the payload.
 */
package com.syvevan.services.toolkit.migration;

import com.syvevan.services.common.predef.Predef;
import com.syvevan.services.common.predef.SemanticVersion;

import java.util.Objects;

/**
 * This wrapper can be used as a transit type during de-serialisation.
 * During (de)serialisation it basically hides the schema version field.
 */
public class WithSchema<T> {

    /**
     * WithSchemaSerializer reads this through getSchemaVersion and writes it under the
     * "schemaVersion" key; WithSchemaDeserializer fills it through the constructor.
     */
    private final SemanticVersion schemaVersion;

    private final T object;

    public WithSchema(SemanticVersion version, T object) {
        this.schemaVersion = Predef.requireNonNull(version, "'version' is required");
        this.object = Predef.requireNonNull(object, "'object' is required");
    }

    public SemanticVersion getSchemaVersion() {
        return schemaVersion;
    }

    public T getObject() {
        return object;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;
        if (o == null || getClass() != o.getClass())
            return false;
        WithSchema<?> that = (WithSchema<?>) o;
        return Objects.equals(schemaVersion, that.schemaVersion) &&
                Objects.equals(object, that.object);
    }

    @Override
    public int hashCode() {
        return Objects.hash(schemaVersion, object);
    }

    @Override
    public String toString() {
        return "WithSchema{" +
                "schemaVersion=" + schemaVersion +
                ", object=" + object +
                '}';
    }
}
