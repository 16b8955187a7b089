/*
 * Lends one AsgExecutor to the Jersey client as the pool for its asynchronous requests, and shuts
 * that executor down when Jersey disposes the provider.
 */
package com.syvevan.services.common.client;

import com.syvevan.services.common.executors.AsgExecutor;

import java.util.concurrent.ExecutorService;

import org.glassfish.jersey.client.ClientAsyncExecutor;
import org.glassfish.jersey.spi.ExecutorServiceProvider;

@ClientAsyncExecutor
public class JerseyClientExecutorProvider implements ExecutorServiceProvider {

    private final AsgExecutor executor;

    public JerseyClientExecutorProvider(AsgExecutor executor) {
        this.executor = executor;
    }

    @Override
    public ExecutorService getExecutorService() {
        // The same executor is returned on every call, so all async requests share one pool.
        return executor;
    }

    @Override
    public void dispose(ExecutorService executorService) {
        // The argument is ignored and the held executor is shut down, so it cannot be reused
        // afterward.
        executor.shutdown();
    }
}
