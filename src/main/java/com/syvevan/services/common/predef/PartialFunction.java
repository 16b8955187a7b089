/*
 * A Function whose empty Optional means no result for that argument.
 */
package com.syvevan.services.common.predef;

import java.util.Optional;
import java.util.function.Function;

@FunctionalInterface
public interface PartialFunction<A, B> extends Function<A, Optional<B>> {
}
