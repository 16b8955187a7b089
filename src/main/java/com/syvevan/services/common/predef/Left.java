/*
 * Holds the left value of an Either; isLeft is true and getRight throws NoSuchElementException, so
 * callers check isLeft first.
 */
package com.syvevan.services.common.predef;

/**
 * The failure side of an {@link Either}.
 */
public class Left<L, R> implements Either<L, R> {

    private final L value;

    public Left(L value) {
        // The value may be null; nothing checks it.
        this.value = value;
    }

    @Override
    public L getLeft() {
        return value;
    }

    @Override
    public boolean isLeft() {
        return true;
    }

    @Override
    public R getRight() {
        throw new java.util.NoSuchElementException("getRight() on a Left");
    }

    @Override
    public boolean isRight() {
        return false;
    }

    @Override
    public String toString() {
        return "Left(" + value + ")";
    }
}
