/*
 * Holds either a left value, such as an error message, or a right result. map and flatMap
 * transform only a Right and pass a Left through. The orElse variants, ifLeft, ifRight and
 * toOptional extract or react to whichever side is present.
 */
package com.syvevan.services.common.predef;

import java.util.Optional;
import java.util.function.Consumer;
import java.util.function.Function;

import static com.syvevan.services.common.predef.Predef.requireNonNull;

public interface Either<L, R> {

    static <L, R> Either<L, R> left(L value) {
        return new Left<>(value);
    }

    static <L, R> Either<L, R> right(R value) {
        return new Right<>(value);
    }

    L getLeft();

    boolean isLeft();

    R getRight();

    boolean isRight();

    /**
     * A Left is rebuilt with the same left value so its right type can change; mapper is not
     * called.
     */
    default <R1> Either<L, R1> flatMap(Function<? super R, Either<L, R1>> mapper) {
        requireNonNull(mapper, "'mapper' cannot be null");
        if (isRight()) {
            return mapper.apply(getRight());
        } else {
            return new Left<>(getLeft());
        }
    }

    default <R1> Either<L, R1> map(Function<? super R, ? extends R1> mapper) {
        // Example: right(2).map(x -> x + 1) gives Right(3), while left("e") stays Left("e").
        return flatMap(right -> new Right<>(mapper.apply(right)));
    }

    default R orElse(R other) {
        // other goes through requireNonNull even when this is a Right and other goes unused.
        requireNonNull(other, "'other' cannot be null");
        if (isRight()) {
            return getRight();
        }
        return other;
    }

    default R orElseGet(Function<? super L, ? extends R> mapper) {
        requireNonNull(mapper, "'mapper' cannot be null");
        if (isRight()) {
            return getRight();
        }
        return mapper.apply(getLeft());
    }

    default R orElseThrow(Function<? super L, RuntimeException> mapper) {
        requireNonNull(mapper, "'mapper' cannot be null");
        if (isRight()) {
            return getRight();
        }
        throw mapper.apply(getLeft());
    }

    default void ifLeft(Consumer<? super L> consumer) {
        if (isLeft()) {
            consumer.accept(getLeft());
        }
    }

    default void ifRight(Consumer<? super R> consumer) {
        if (isRight()) {
            consumer.accept(getRight());
        }
    }

    default Optional<R> toOptional() {
        // Optional.of throws NullPointerException on a null right value; a Left becomes
        // Optional.empty().
        return map(Optional::of).orElse(Optional.empty());
    }

}
