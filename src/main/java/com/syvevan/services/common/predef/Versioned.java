/*
 * Pairs a value with an integer version, where -1 means no version was given. Both fields are
 * final, so setVersion, setValue and map each return a new instance rather than changing this one.
 * map and setValue keep the current version; flatMap leaves the version to the mapper.
 */
package com.syvevan.services.common.predef;

import java.util.Objects;
import java.util.function.Function;

public class Versioned<A> {

    private final int version;
    private final A value;


    public Versioned(A value) {
        // -1 stands for "no version given".
        this.version = -1;
        this.value = value;
    }

    public Versioned(int version, A value) {
        this.version = version;
        this.value = value;
    }


    public int getVersion() {
        return version;
    }

    public Versioned<A> setVersion(int version) {
        return new Versioned<>(version, value);
    }

    public A getValue() {
        return value;
    }

    public <B> Versioned<B> setValue(B value) {
        // The old value is ignored and the version is kept; for example, (3, "a").setValue(5)
        // gives (3, 5).
        return map(v -> value);
    }


    public <B> Versioned<B> flatMap(Function<? super A, Versioned<B>> mapper) {
        Predef.requireNonNull(mapper, "'mapper' cannot be null");
        // The result's version comes entirely from the mapper, so the current version is lost
        // unless the mapper carries it over, as map does.
        return mapper.apply(value);
    }

    public <B> Versioned<B> map(Function<? super A, ? extends B> mapper) {
        Predef.requireNonNull(mapper, "'mapper' cannot be null");
        return flatMap(v -> new Versioned<>(version, mapper.apply(v)));
    }


    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }

        // getClass is used rather than instanceof, so an instance of a subclass never equals a
        // plain Versioned.
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        Versioned<?> versioned = (Versioned<?>) o;

        return version == versioned.version && Objects.equals(value, versioned.value);
    }

    @Override
    public int hashCode() {
        return Objects.hash(version, value);
    }

    @Override
    public String toString() {
        return "Versioned{" +
                "version=" + version +
                ", value=" + value +
                '}';
    }
}
