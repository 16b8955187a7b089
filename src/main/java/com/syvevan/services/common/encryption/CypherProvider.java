/*
 * Functional interface supplying a CypherFacade on demand, usable as a lambda.
 */
package com.syvevan.services.common.encryption;

@FunctionalInterface
public interface CypherProvider {
	CypherFacade getCypherFacade();

}
