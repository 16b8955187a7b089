/*
 * Wraps a Callable so it runs with the log4j ThreadContext map and ThreadLocalMemo contents of the
 * thread that built the wrapper. Both are captured when the wrapper is built, installed on
 * whichever thread invokes call(), and wiped after the task finishes.
 */
package com.syvevan.services.common.executors;

import com.syvevan.services.common.predef.ThreadLocalMemo;

import java.util.Map;
import java.util.concurrent.Callable;

import org.apache.logging.log4j.ThreadContext;

public class ThreadStoreAwareCallable<V> implements Callable<V> {

    private final ThreadLocalMemo<String, Object> threadStore;

    private final Map<String, String> mdc;

    private final Callable<V> callable;

    private ThreadLocalMemo.Memory<String, Object> memory;

    /**
     * Construct on the thread whose context should travel, since both snapshots are taken here and
     * not in call().
     */
    public ThreadStoreAwareCallable(ThreadLocalMemo<String, Object> threadStore,
                                    Callable<V> callable) {
        this.threadStore = threadStore;
        this.mdc = ThreadContext.getContext();
        this.callable = callable;
        this.memory = threadStore.exportMemory();
    }

    @Override
    public V call() throws Exception {
        threadStore.importMemory(memory);
        mdc.forEach(ThreadContext::put);
        try {
            return callable.call();
        } finally {
            // Also when the callable throws, both stores are emptied so the next task on a pooled
            // thread starts clean.
            ThreadContext.clearMap();
            threadStore.forgetAll();
        }
    }
}
