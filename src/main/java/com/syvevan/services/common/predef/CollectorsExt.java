/*
 * Collects Tuple2 pairs into a HashMap keyed by each pair's first element.
 */
package com.syvevan.services.common.predef;

import java.util.HashMap;
import java.util.Map;
import java.util.stream.Collector;

import static java.util.stream.Collector.of;

public class CollectorsExt {

    private CollectorsExt() {
    }

    public static <K, U> Collector<Tuple2<K, U>, ?, Map<K, U>> tuple2ToMap() {
        // A repeated key keeps the last value added, and when parallel partial maps are merged the
        // right-hand map's values win.
        return of(
                HashMap::new,
                (map, next) -> map.put(next.getFirst(), next.getSecond()),
                (left, right) -> {
                    left.putAll(right);
                    return left;
                });
    }
}
