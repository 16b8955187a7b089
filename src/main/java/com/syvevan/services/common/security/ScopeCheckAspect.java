package com.syvevan.services.common.security;

import org.aspectj.lang.annotation.Aspect;

/**
 * The aspect for service scope checks, a singleton reached through aspectOf() as AspectJ's
 * singleton aspects are. It declares no advice yet.
 */
@Aspect
public class ScopeCheckAspect {

    private final static ScopeCheckAspect instance = new ScopeCheckAspect();

    private ScopeCheckAspect() {
    }

    public static ScopeCheckAspect aspectOf() {
        return instance;
    }
}
