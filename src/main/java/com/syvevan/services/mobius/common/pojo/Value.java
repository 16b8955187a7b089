/*
 * Wraps one string value of a constraint, with equality and hashing on that string. A null value
 * is allowed.
 */
package com.syvevan.services.mobius.common.pojo;

import java.io.Serializable;
import java.util.Objects;

/**
 * One value of a {@link Constraint}.
 */
public class Value implements Serializable {

    private static final long serialVersionUID = 1L;

    private String value;

    public Value() {
    }

    public Value(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        // Compares only the wrapped string, so new Value("a") equals another new Value("a"), and
        // two unset values are equal.
        return Objects.equals(value, ((Value) o).value);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(value);
    }

    @Override
    public String toString() {
        // Returns the wrapped string itself, so it prints the bare value with no wrapper text.
        return value;
    }
}
