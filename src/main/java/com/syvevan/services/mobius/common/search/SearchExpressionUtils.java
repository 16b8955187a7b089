/*
 * Expands a map from variable name to candidate values into every assignment that picks one value
 * per variable, the Cartesian product.
 */
package com.syvevan.services.mobius.common.search;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.Set;
import java.util.stream.Collectors;

import org.apache.commons.lang3.tuple.ImmutablePair;
import org.apache.commons.lang3.tuple.Pair;

public class SearchExpressionUtils {

    public static Set<Map<String, String>> combination(Map<String, List<String>> variables) {
        // An empty map gives an empty set, not one empty assignment. A variable with an empty
        // value list likewise empties the result.
        if (variables.isEmpty()) {
            return new HashSet<>();
        }
        List<Pair<String, List<String>>> pairs = variables.entrySet().stream()
                .<Pair<String, List<String>>>map(entry -> new ImmutablePair<>(entry.getKey(), entry.getValue()))
                .collect(Collectors.toList());
        return nextCombination(new HashMap<>(), new LinkedList<>(pairs));
    }

    private static Set<Map<String, String>> nextCombination(Map<String, String> chosen, Queue<Pair<String, List<String>>> remaining) {
        if (remaining.isEmpty()) {
            return Collections.singleton(chosen);
        }
        Pair<String, List<String>> pair = remaining.poll();
        // Each branch copies the chosen map and the already-polled queue, so sibling branches
        // never see each other's picks. For example, {a:[1,2], b:[x]} yields {a=1,b=x} and
        // {a=2,b=x}, and repeated values collapse in the set.
        return pair.getValue().stream().flatMap(value -> {
            Map<String, String> chosenNext = new HashMap<>(chosen);
            chosenNext.put(pair.getKey(), value);
            return nextCombination(chosenNext, new LinkedList<>(remaining)).stream();
        }).collect(Collectors.toSet());
    }
}
