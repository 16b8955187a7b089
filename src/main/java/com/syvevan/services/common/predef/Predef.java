/*
 * Static argument checks that throw when a condition fails and otherwise return the checked value,
 * so a check can wrap an expression inline. A null value throws NullPointerException and a failed
 * condition throws IllegalArgumentException, each carrying the caller's message. All four numeric
 * bound checks compare through doubleValue. The file also has helpers that rethrow checked
 * exceptions as unchecked, return a value unchanged, or widen its static type.
 */
package com.syvevan.services.common.predef;

import java.util.Collection;
import java.util.Optional;
import java.util.concurrent.Callable;

public class Predef {

    /**
     * Used as the NullPointerException message when either lower-bound check gets a null boundary.
     */
    private static final String LOWER_BND_MSG = "LowerBoundary should not be null";

    /**
     * The private constructor leaves only the static methods usable.
     */
    private Predef() {
    }

    public static void require(boolean condition, String message) {
        if (!condition) {
            throw new IllegalArgumentException(message);
        }
    }

    /**
     * The object itself is never inspected, since the caller evaluates the condition first:
     * require(x, x > 0, msg) returns x or throws.
     */
    public static <T> T require(T object, boolean condition, String message) {
        if (!condition) {
            throw new IllegalArgumentException(message);
        }
        return object;
    }

    public static <T> T requireNonNull(T object, String message) {
        if (object == null) {
            throw new NullPointerException(message);
        }
        return object;
    }

    /**
     * Null throws NullPointerException and an empty string throws IllegalArgumentException, both
     * with the same message.
     */
    public static String requireNonEmpty(String object, String message) {
        requireNonNull(object, message);
        if (object.isEmpty()) {
            throw new IllegalArgumentException(message);
        }
        return object;
    }

    /**
     * Unlike the other overloads, there is no requireNonNull step here, so a null Optional fails
     * at isPresent without the caller's message.
     */
    public static <T> Optional<T> requireNonEmpty(Optional<T> optional, String message) {
        if (!optional.isPresent()) {
            throw new IllegalArgumentException(message);
        }
        return optional;
    }

    public static <C extends Collection<T>, T> C requireNonEmpty(C collection, String message) {
        requireNonNull(collection, message);
        if (collection.isEmpty()) {
            throw new IllegalArgumentException(message);
        }
        return collection;
    }

    /**
     * Both numbers are compared as doubles: greaterThan(1, 1) throws, greaterThan(1.5, 1) passes.
     * Longs above 2^53 may round to equal values.
     */
    public static Number greaterThan(Number object, Number lowerBoundary, String message) {
        requireNonNull(object, message);
        // The boundary is checked after the value and uses its own fixed message rather than the
        // caller's.
        requireNonNull(lowerBoundary, LOWER_BND_MSG);
        if (object.doubleValue() <= lowerBoundary.doubleValue()) {
            throw new IllegalArgumentException(message);
        }
        return object;
    }

    /**
     * Equal values pass: greaterThanOrEquals(1, 1) returns 1, while 0.9 against 1 throws.
     */
    public static Number greaterThanOrEquals(Number object, Number lowerBoundary, String message) {
        requireNonNull(object, message);
        requireNonNull(lowerBoundary, LOWER_BND_MSG);
        if (object.doubleValue() < lowerBoundary.doubleValue()) {
            throw new IllegalArgumentException(message);
        }
        return object;
    }

    /**
     * Here the second argument is the bound the value must stay below. For example, lessThan(3, 3)
     * throws.
     */
    public static Number lessThan(Number object, Number upperBoundary, String message) {
        requireNonNull(object, message);
        requireNonNull(upperBoundary, "upperBoundary should not be null");
        if (object.doubleValue() >= upperBoundary.doubleValue()) {
            throw new IllegalArgumentException(message);
        }
        return object;
    }

    /**
     * The bound itself is allowed: lessThanOrEquals(3, 3) returns 3, while 3.1 against 3 throws.
     */
    public static Number lessThanOrEquals(Number object, Number upperBoundary, String message) {
        requireNonNull(object, message);
        requireNonNull(upperBoundary, "upperBoundary should not be null");
        if (object.doubleValue() > upperBoundary.doubleValue()) {
            throw new IllegalArgumentException(message);
        }
        return object;
    }


    /**
     * A RuntimeException cause, such as one wrapped in an ExecutionException, is rethrown as is.
     * Anything else is wrapped, including a RuntimeException thrown directly whose cause is not a
     * RuntimeException.
     */
    public static <A> A handleException(Callable<A> callable) {
        try {
            return callable.call();
        } catch (Exception e) {
            // A checked exception with no cause has a null cause, which fails instanceof, so it
            // reaches the wrapping line below.
            if (e.getCause() instanceof RuntimeException) {
                throw (RuntimeException) e.getCause();
            }
            throw new RuntimeException(e);
        }
    }

    /**
     * As a method reference, Predef::identity serves as a function that returns its input
     * unchanged.
     */
    public static <A> A identity(A value) {
        return value;
    }

    /**
     * A is bounded by B, so the cast only widens the static type, for example from Integer to
     * Number.
     */
    @SuppressWarnings("unchecked")
    public static <B, A extends B> B covariant(A value) {
        return (B) value;
    }
}
