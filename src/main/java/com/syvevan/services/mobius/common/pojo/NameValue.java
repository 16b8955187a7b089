/*
 * Pairs a name with a value of any type, with equality and hashing on both. Because Serializable
 * is declared, a value must itself be serializable for the pair to serialize.
 */
package com.syvevan.services.mobius.common.pojo;

import java.io.Serializable;
import java.util.Objects;

/**
 * A named value of any type, such as an index value of a search result.
 */
public class NameValue<T> implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Either field may be null; equals and hashCode handle null through Objects.
     */
    private String name;
    private T value;

    public NameValue() {
    }

    public NameValue(String name, T value) {
        this.name = name;
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public T getValue() {
        return value;
    }

    public void setValue(T value) {
        this.value = value;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Type arguments are erased, so getClass matches for any two NameValue objects. The values
        // still decide: ("n", 1) with an Integer is not equal to ("n", 1L) with a Long, because
        // Integer.equals(Long) is false.
        if (o == null || getClass() != o.getClass()) return false;
        NameValue<?> that = (NameValue<?>) o;
        return Objects.equals(name, that.name) && Objects.equals(value, that.value);
    }

    @Override
    public int hashCode() {
        return Objects.hash(name, value);
    }

    @Override
    public String toString() {
        // Renders as name=value, so ("count", 3) prints count=3 and an unset pair prints
        // null=null.
        return name + "=" + value;
    }
}
