/*
 * Tuple types report their arity; of builds a two-element Tuple2.
 */
package com.syvevan.services.common.predef;

public interface Tuple {


    int arity();


    static <T1, T2> Tuple2<T1, T2> of(T1 key, T2 value) {
        return new Tuple2<>(key, value);
    }
}
