/*
 * Adds a DataType to a SearchTerm and never lets it be null. Every setter builds a new
 * SearchTermTyped instead of changing this one, and it passes the current type on so the copy
 * keeps it. equals and hashCode extend the base comparison with the type.
 */
package com.syvevan.services.mobius.common.search;

import java.util.List;
import java.util.Objects;

public class SearchTermTyped extends SearchTerm {
    private DataType type;

    /**
     * Takes the name, operator and values from any SearchTerm through its getters and adds the
     * given type.
     */
    public SearchTermTyped(SearchTerm searchTerm, DataType type) {
        this(searchTerm.getName(), searchTerm.getOperator(), searchTerm.getValues(), type);
    }

    public SearchTermTyped(String name, Operator operator, String value, DataType type) {
        // The base constructor runs before the type check, so the base class validates name and
        // operator first.
        super(name, operator, value);
        if (type == null) {
            throw new IllegalArgumentException("'type' argument cannot be null");
        }
        this.type = type;
    }

    public SearchTermTyped(String name, Operator operator, List<String> values, DataType type) {
        super(name, operator, values);
        if (type == null) {
            throw new IllegalArgumentException("'type' argument cannot be null");
        }
        this.type = type;
    }

    @Override
    public SearchTermTyped setName(String name) {
        // The name is checked here before the copy is built, while setValue and setValues pass
        // their argument on without a check.
        if (name == null || name.isEmpty()) {
            throw new IllegalArgumentException("'name' argument cannot be null or empty");
        }
        return new SearchTermTyped(name, getOperator(), getValues(), getType());
    }

    @Override
    public SearchTermTyped setValue(String value) {
        return new SearchTermTyped(getName(), getOperator(), value, getType());
    }

    @Override
    public SearchTermTyped setValues(List<String> values) {
        return new SearchTermTyped(getName(), getOperator(), values, getType());
    }

    @Override
    public SearchTermTyped setOperator(Operator operator) {
        if (operator == null) {
            throw new IllegalArgumentException("'operator' argument cannot be null");
        }
        return new SearchTermTyped(getName(), operator, getValues(), getType());
    }

    public DataType getType() {
        return type;
    }

    /**
     * Copies name, operator and all values into a new instance with the given type.
     */
    public SearchTermTyped setType(DataType type) {
        if (type == null) {
            throw new IllegalArgumentException("'type' argument cannot be null");
        }
        return new SearchTermTyped(getName(), getOperator(), getValues(), type);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // A plain SearchTerm is never equal to a SearchTermTyped from this side, even when name,
        // operator and values match.
        if (!(o instanceof SearchTermTyped)) return false;
        if (!super.equals(o)) return false;
        SearchTermTyped that = (SearchTermTyped) o;
        // The types are compared by reference with ==.
        return type == that.type;
    }

    @Override
    public int hashCode() {
        // The hash folds in the base hash and the type, so terms that are equal by equals also
        // hash alike.
        return Objects.hash(super.hashCode(), type);
    }
}
