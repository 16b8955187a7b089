package com.syvevan.services.common.executors;

import com.syvevan.services.common.predef.ThreadLocalMemo;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * A fixed pool whose tasks see the thread store and log context of the thread that submitted
 * them. Every task, whether executed, submitted or invoked, passes through execute, where it is
 * wrapped on the submitting thread.
 */
public class AsgExecutor extends ThreadPoolExecutor {

    private final ThreadLocalMemo<String, Object> threadStore;

    public AsgExecutor(ThreadLocalMemo<String, Object> threadStore, int poolSize) {
        super(poolSize, poolSize, 0L, TimeUnit.MILLISECONDS, new LinkedBlockingQueue<>());
        this.threadStore = threadStore;
    }

    @Override
    public void execute(Runnable command) {
        super.execute(new ThreadStoreAwareRunnable(threadStore, command));
    }
}
