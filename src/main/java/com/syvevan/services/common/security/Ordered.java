/*
 * Exposes one int order value for implementing types.
 */
package com.syvevan.services.common.security;

public interface Ordered {

    int getOrder();

}
