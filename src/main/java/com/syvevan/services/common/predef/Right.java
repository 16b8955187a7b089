/*
 * Holds the right value of an Either; isRight is true and getLeft throws NoSuchElementException,
 * so callers check isRight first.
 */
package com.syvevan.services.common.predef;

/**
 * The success side of an {@link Either}.
 */
public class Right<L, R> implements Either<L, R> {

    private final R value;

    public Right(R value) {
        this.value = value;
    }

    @Override
    public L getLeft() {
        throw new java.util.NoSuchElementException("getLeft() on a Right");
    }

    @Override
    public boolean isLeft() {
        return false;
    }

    @Override
    public R getRight() {
        return value;
    }

    @Override
    public boolean isRight() {
        return true;
    }

    @Override
    public String toString() {
        // Prints as Right(value), for example Right(42); a null value prints as Right(null).
        return "Right(" + value + ")";
    }
}
