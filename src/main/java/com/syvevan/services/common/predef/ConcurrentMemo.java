/*
 * Caches a PartialFunction's result per argument in a ConcurrentHashMap. The Optional itself is
 * stored, so arguments that have no result are cached too. The cache can be dropped per key or
 * entirely, copied out as a Memory snapshot, or replaced from one.
 */
package com.syvevan.services.common.predef;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

public class ConcurrentMemo<A, B> implements Memo<A, B, ConcurrentMemo.Memory<A, B>> {

    private final ConcurrentMap<A, Optional<B>> memory = new ConcurrentHashMap<>();

    private final PartialFunction<A, B> func;

    static <A, B> ConcurrentMemo<A, B> memoize(PartialFunction<A, B> func) {
        return new ConcurrentMemo<>(func);
    }

    public ConcurrentMemo(PartialFunction<A, B> func) {
        this.func = func;
    }

    @Override
    public Optional<B> apply(A arg) {
        // computeIfAbsent runs func only when the key is absent. If func returns null, no entry is
        // stored and null is returned.
        return memory.computeIfAbsent(arg, key -> func.apply(arg));
    }

    @Override
    public Optional<B> forget(A argument) {
        return Optional.ofNullable(memory.remove(argument)).orElse(Optional.empty());
    }

    @Override
    public void forgetAll() {
        memory.clear();
    }

    @Override
    public void importMemory(Memory<A, B> memory) {
        // Clear and putAll are two separate steps, so a concurrent apply may see an empty cache in
        // between and recompute.
        this.memory.clear();
        this.memory.putAll(memory.getData());
    }

    @Override
    public Memory<A, B> exportMemory() {
        return new Memory<>(new HashMap<>(this.memory));
    }

    @Override
    public <F extends PartialFunction<A, B>> F unwrap() {
        return (F) func;
    }

    public static class Memory<A, B> {

        private final Map<A, Optional<B>> data;

        public Memory(Map<A, Optional<B>> data) {
            this.data = data;
        }

        public Map<A, Optional<B>> getData() {
            return data;
        }
    }
}
