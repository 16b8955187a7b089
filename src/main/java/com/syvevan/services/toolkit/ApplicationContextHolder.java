/*
 * Static holder for the Spring ApplicationContext that cannot be instantiated; volatile makes a
 * set visible to all threads, and getContext returns null until setContext runs.
 */
package com.syvevan.services.toolkit;

import org.springframework.context.ApplicationContext;

public class ApplicationContextHolder {

    private static volatile ApplicationContext context;

    private ApplicationContextHolder() {
    }

    public static ApplicationContext getContext() {
        return context;
    }

    public static void setContext(ApplicationContext context) {
        ApplicationContextHolder.context = context;
    }
}
