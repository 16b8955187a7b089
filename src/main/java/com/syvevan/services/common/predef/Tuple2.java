/*
 * Pairs two values, either of which may be null, with value equality: two pairs are equal when
 * both slots are equal by Objects.equals.
 */
package com.syvevan.services.common.predef;

import java.util.Objects;

/**
 * An immutable pair. State keeps the state in the first slot and the result in the second.
 */
public class Tuple2<T1, T2> implements Tuple {

    private final T1 first;

    private final T2 second;

    public Tuple2(T1 first, T2 second) {
        this.first = first;
        this.second = second;
    }

    public T1 getFirst() {
        return first;
    }

    public T2 getSecond() {
        return second;
    }

    @Override
    public int arity() {
        return 2;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // This uses instanceof rather than getClass, so a subclass of Tuple2 can equal a plain one
        // with the same slots.
        if (!(o instanceof Tuple2)) {
            return false;
        }
        Tuple2<?, ?> other = (Tuple2<?, ?>) o;
        return Objects.equals(first, other.first) && Objects.equals(second, other.second);
    }

    @Override
    public int hashCode() {
        return Objects.hash(first, second);
    }

    @Override
    public String toString() {
        // For example, a first of 1 and a second of "a" give (1, a).
        return "(" + first + ", " + second + ")";
    }
}
