package com.syvevan.services.common.predef;

import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Supplier;

import static com.syvevan.services.common.predef.Predef.requireNonNull;

/**
 * Simple lazy wrapper for storing expensive data
 * <p>
 * But make sure
 * that clients of this wrapper don't need features like manual reset of cached value,
 * support for stampede problem (in case of multithreaded environment)
 * <p>
 * @param <T> any Type
 */
public class Lazy<T> {

    private final Supplier<T> supplier;

    private final AtomicReference<T> reference;

    public Lazy(Supplier<T> supplier) {
        this.supplier = requireNonNull(supplier, "'supplier' is required");
        this.reference = new AtomicReference<>();
    }

    public T get() {
        // updateAndGet may retry under contention, so the supplier can run more than once. A null
        // result is never cached, so the supplier runs again on every get.
        return reference.updateAndGet(value -> {
            if (value != null) {
                return value;
            } else {
                return supplier.get();
            }
        });
    }

    public static <T> Lazy<T> empty() {
        // Because null is never cached, this supplier is called on each get and always yields
        // null.
        return new Lazy<>(() -> null);
    }
}
