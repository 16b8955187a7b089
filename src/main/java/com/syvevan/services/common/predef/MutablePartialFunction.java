/*
 * Builds a partial function from suppliers that are registered per key with whenEqualsUse.
 */
package com.syvevan.services.common.predef;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;
import java.util.function.Supplier;

public class MutablePartialFunction<A, B> implements PartialFunction<A, B> {

    private Map<A, Supplier<B>> parts = new HashMap<>();

    public MutablePartialFunction<A, B> whenEqualsUse(A key, Supplier<B> supplier) {
        this.parts.put(key, supplier);
        return this;
    }

    @Override
    public Optional<B> apply(A a) {
        // The supplier runs on every call with no caching. An unknown key, or a supplier that
        // returns null, gives an empty Optional.
        return Optional.ofNullable(parts.get(a)).map(Supplier::get);
    }
}
