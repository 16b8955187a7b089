/*
 * Runnable counterpart of the callable wrapper: the constructing thread's log4j ThreadContext map
 * and ThreadLocalMemo memory are captured up front and installed on the executing thread while
 * run() lasts.
 */
package com.syvevan.services.common.executors;

import com.syvevan.services.common.predef.ThreadLocalMemo;

import java.util.Map;

import org.apache.logging.log4j.ThreadContext;

public class ThreadStoreAwareRunnable implements Runnable {

    private final ThreadLocalMemo<String, Object> threadStore;

    private final Map<String, String> mdc;

    private final Runnable runnable;

    private ThreadLocalMemo.Memory<String, Object> memory;

    public ThreadStoreAwareRunnable(ThreadLocalMemo<String, Object> threadStore,
                                    Runnable runnable) {
        this.threadStore = threadStore;
        this.mdc = ThreadContext.getContext();
        this.runnable = runnable;
        this.memory = threadStore.exportMemory();
    }

    @Override
    public void run() {
        threadStore.importMemory(memory);
        mdc.forEach(ThreadContext::put);
        // If run() executes on the constructing thread itself, the finally block still clears that
        // thread's entire ThreadContext map and store, not just the copied keys.
        try {
            runnable.run();
        } finally {
            // Also when the runnable throws, both stores are cleared, so a reused pool thread does
            // not carry this task's values.
            ThreadContext.clearMap();
            threadStore.forgetAll();
        }
    }
}
