/*
 * Extends PartialFunction with cache control: forgetting one argument or all of them, and
 * exporting or importing the cached state as a snapshot of type C. The static factories build the
 * concurrent or the thread-local variant.
 */
package com.syvevan.services.common.predef;

import java.util.Optional;

public interface Memo<A, B, C> extends PartialFunction<A, B> {

    @Override
    Optional<B> apply(A arg);

    Optional<B> forget(A argument);

    void forgetAll();

    void importMemory(C memory);

    C exportMemory();

    <F extends PartialFunction<A, B>> F unwrap();

    static <A, B> ConcurrentMemo<A, B> concurrently(PartialFunction<A, B> func) {
        return ConcurrentMemo.memoize(func);
    }

    static <A, B> ThreadLocalMemo<A, B> threadLocal(PartialFunction<A, B> func) {
        return ThreadLocalMemo.memoize(func);
    }

}
