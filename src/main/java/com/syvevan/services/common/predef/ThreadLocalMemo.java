/*
 * Caches the results of a partial function separately for each thread: each thread has its own map
 * from argument to Optional result, so a given argument is computed at most once per thread until
 * it is forgotten. exportMemory takes a snapshot of the calling thread's map, cloning values that
 * are Cloneable. importMemory installs a given map as the calling thread's cache.
 */
package com.syvevan.services.common.predef;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;
import java.util.Optional;

import org.apache.commons.lang3.reflect.MethodUtils;

public class ThreadLocalMemo<A, B> implements Memo<A, B, ThreadLocalMemo.Memory<A, B>> {

    public static class Memory<A, B> {
        private final Map<A, Optional<B>> data;

        public Memory(Map<A, Optional<B>> data) {
            this.data = data;
        }

        public Map<A, Optional<B>> getData() {
            return data;
        }
    }

    /**
     * Each thread gets its own HashMap, made the first time that thread calls memory.get().
     */
    private final ThreadLocal<Map<A, Optional<B>>> memory = ThreadLocal.withInitial(HashMap::new);
    private final PartialFunction<A, B> func;


    static <A, B> ThreadLocalMemo<A, B> memoize(PartialFunction<A, B> func) {
        return new ThreadLocalMemo<>(func);
    }

    public ThreadLocalMemo(PartialFunction<A, B> func) {
        this.func = func;
    }

    @Override
    public Optional<B> apply(A arg) {
        // The Optional from func is stored even when it is empty, so an argument with no result is
        // not computed again.
        return memory.get().computeIfAbsent(arg, func);
    }

    @Override
    public Optional<B> forget(A argument) {
        // remove returns null for an argument that was never cached; that null becomes an empty
        // Optional.
        return Optional.ofNullable(memory.get().remove(argument)).orElse(Optional.empty());
    }

    @Override
    public void forgetAll() {
        memory.get().clear();
    }

    @Override
    public void importMemory(Memory<A, B> memory) {
        // The map inside memory is installed as it is, not copied, so later changes made through
        // either reference are seen by both.
        this.memory.set(memory.getData());
    }

    @Override
    public Memory<A, B> exportMemory() {
        // Keys are reused as they are; each present value is cloned when it is Cloneable, and
        // empty Optionals stay empty.
        Map<A, Optional<B>> collect = memory.get().entrySet().stream()
                .map(e -> Tuple.of(
                        e.getKey(),
                        e.getValue().map(this::cloneIfSupported)
                ))
                .collect(CollectorsExt.tuple2ToMap());
        return new Memory<>(collect);
    }

    private <T> T cloneIfSupported(T object) {
        if (object instanceof Cloneable) {
            try {
                // The clone of the value's class or of the nearest superclass, Object's at the last.
                Method method = MethodUtils.getMatchingMethod(object.getClass(), "clone");
                // Object.clone is protected, so access has to be opened before it can be invoked.
                method.setAccessible(true);

                return (T)method.invoke(object);
            } catch (IllegalAccessException | InvocationTargetException e) {
                throw new RuntimeException("Failed to clone", e);
            }
        } else {
            // Values that are not Cloneable are shared between the snapshot and the live cache.
            return object;
        }
    }

    @Override
    public <F extends PartialFunction<A, B>> F unwrap() {
        return (F)func;
    }

}
