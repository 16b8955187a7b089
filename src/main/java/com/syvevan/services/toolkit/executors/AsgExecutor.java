/*
 * Adapts the common AsgExecutor to the ExecutorService type under its old name by forwarding
 * execute and the shutdown and termination queries to it. submit, invokeAll and invokeAny are
 * inherited from AbstractExecutorService, which wraps each task in a FutureTask and passes it to
 * execute, so those calls reach the target as well.
 */
package com.syvevan.services.toolkit.executors;

import java.util.List;
import java.util.concurrent.AbstractExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * The executor bean under its former type. Every call is handed on to the toolkit's
 * {@link com.syvevan.services.common.executors.AsgExecutor}.
 *
 * @deprecated inject {@link com.syvevan.services.common.executors.AsgExecutor} instead
 */
@Deprecated
public class AsgExecutor extends AbstractExecutorService {

    /**
     * Delegate for every overridden method; the adapter keeps no state of its own.
     */
    private final com.syvevan.services.common.executors.AsgExecutor target;

    public AsgExecutor(com.syvevan.services.common.executors.AsgExecutor target) {
        this.target = target;
    }

    @Override
    public void execute(Runnable command) {
        target.execute(command);
    }

    @Override
    public void shutdown() {
        target.shutdown();
    }

    @Override
    public List<Runnable> shutdownNow() {
        return target.shutdownNow();
    }

    @Override
    public boolean isShutdown() {
        return target.isShutdown();
    }

    @Override
    public boolean isTerminated() {
        return target.isTerminated();
    }

    @Override
    public boolean awaitTermination(long timeout, TimeUnit unit) throws InterruptedException {
        return target.awaitTermination(timeout, unit);
    }
}
