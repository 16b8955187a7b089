/*
 * Holds the executor pool size as a bean. It is 10 by default, and @Min(1) rejects values below
 * one when the bean is validated.
 */
package com.syvevan.services.toolkit;

import javax.validation.constraints.Min;

/**
 * Settings of the toolkit's executor (asg.executor).
 */
public class ExecutorProperties {

    @Min(1)
    private int poolSize = 10;

    public int getPoolSize() {
        return poolSize;
    }

    public void setPoolSize(int poolSize) {
        this.poolSize = poolSize;
    }
}
