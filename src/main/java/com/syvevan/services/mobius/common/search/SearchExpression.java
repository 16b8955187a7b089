package com.syvevan.services.mobius.common.search;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import org.apache.commons.lang3.text.StrSubstitutor;

/**
 * Search Expression is a representation of the expression which is based on Predicate Calculus
 */
public interface SearchExpression extends Serializable {

    SearchExpression map(Function<SearchTerm, SearchExpression> mapper);

    void forEach(Consumer<SearchTerm> action);

    boolean anyMatch(Predicate<SearchTerm> predicate);

    /**
     * Built on anyMatch: true exactly when no term fails the predicate.
     */
    default boolean forAll(Predicate<SearchTerm> predicate) {
        return !anyMatch(term -> !predicate.test(term));
    }
    
    /** 
     * evaluate expression based on the terms which are matched by predicate
     * @param predicate checks each term if it's matched 
     */
    boolean eval(Predicate<SearchTerm> predicate);

    /**
     * evaluate expression based on the values context.
     * Throws IllegalArgumentException if there is a term without corresponded value.
     */
    default boolean eval(Map<String, String> values) {
        // Missing values throw here rather than being skipped.
        return eval(values, false);
    }

    /**
     * Evaluate expression based on values context, comparing values case-insensitively.
     * Throws IllegalArgumentException if there is a term without corresponded value.
     * @param values - key-value pairs representing expression terms with corresponded values
     */
    default boolean evalIgnoreCase(Map<String, String> values) {
        // Missing values still throw. Only the value comparison ignores case.
        return eval(values, false, true);
    }

    /**
     * Evaluate expression based on values context.
     * @param values - key-value pairs representing expression terms with corresponded values
     * @param ignoreTermsWithNoValues - if true an expression with no value will be evaluated as true, false means IllegalArgumentException
     */
    default boolean eval(Map<String, String> values, boolean ignoreTermsWithNoValues) {
        if (values == null) {
            throw new IllegalArgumentException("values argument cannot be null");
        }
        // A name with no entry and a name mapped to null are both treated as missing.
        return eval(term -> {
            String value = values.get(term.getName());
            if (value == null) {
                if (ignoreTermsWithNoValues) {
                    return true;
                }
                throw new IllegalArgumentException("Expressions has a term which requires '" + term.getName() + "' value, but it is absent");
            }
            return new SearchTermMatcher(term).match(value);
        });
    }

    /**
     * Same as the two-flag overload, except that ignoreCase is passed on to the matcher.
     */
    default boolean eval(Map<String, String> values, boolean ignoreTermsWithNoValues, boolean ignoreCase) {
        if (values == null) {
            throw new IllegalArgumentException("values argument cannot be null");
        }
        return eval(term -> {
            String value = values.get(term.getName());
            if (value == null) {
                if (ignoreTermsWithNoValues) {
                    return true;
                }
                throw new IllegalArgumentException("Expressions has a term which requires '" + term.getName() + "' value, but it is absent");
            }
            return new SearchTermMatcher(term, ignoreCase).match(value);
        });
    }

    /**
     * eliminate the terms which are satisfied according context and return the Simplified one
     */
    default SearchExpression simplify(Map<String, String> values) {
        if (values == null) {
            throw new IllegalArgumentException("'values' argument cannot be null");
        }
        // A term satisfied by its known value maps to null so that simplify drops it. Terms with
        // no value, or a value that fails, are kept. Matching here always ignores case.
        SearchExpression simplified = simplify(term -> {
            String value = values.get(term.getName());
            if (value != null) {
                SearchTermMatcher matcher = new SearchTermMatcher(term, true);
                if (matcher.match(value)) {
                    return null;
                }
            }
            return term;
        });
        // A null result is returned as is, without normalizing.
        return simplified != null ? simplified.normalize() : null;
    }

    /**
     * Map every term to one of the following:
     *  A) null - means remove this term from the expression and keep expressions minimum without null terms
     *  B) new search term
     *
     * @param mapper function to map every expression term.
     * @return simplified expression
     */
    SearchExpression simplify(Function<SearchTerm, SearchExpression> mapper);

    /**
     * Replace variables with a values
     */
    default SearchExpression substitute(Map<String, String> variables) {
        if(variables == null) {
            throw new IllegalArgumentException("'variables' cannot be null");
        }
        // An empty map returns this same instance.
        if (variables.isEmpty()) {
            return this;
        }
        StrSubstitutor substitutor = new StrSubstitutor(variables);

        // Each value goes through StrSubstitutor, so ${key} placeholders whose key is in the map
        // are replaced. Placeholders with unknown keys stay as written.
        return this.map(term -> {
            List<String> values = term.getValues();
            if (values != null) {
                List<String> mapped = values.stream()
                        .map(substitutor::replace)
                        .collect(Collectors.toList());
                return term.setValues(mapped);
            } else {
                return term;
            }
        });
    }

    /**
     * Rewrites each term once for every combination from SearchExpressionUtils.combination.
     * Results are collected in a set, so equal variants collapse.
     */
    default SearchExpression substituteWithMultipleChoice(Map<String, List<String>> variables) {
        if(variables == null) {
            throw new IllegalArgumentException("'variables' cannot be null");
        }
        if (variables.isEmpty()) {
            return this;
        }
        Set<StrSubstitutor> substituteCombinations = SearchExpressionUtils.combination(variables)
                .stream()
                .map(StrSubstitutor::new)
                .collect(Collectors.toSet());

        return this.map(term -> {
            List<String> values = term.getValues();
            if (values != null) {
                Set<SearchExpression> searchTermsCombinations = substituteCombinations
                        .stream()
                        .map(substitutor -> {
                            List<String> mapped = values.stream()
                                    .map(substitutor::replace)
                                    .collect(Collectors.toList());
                            return term.setValues(mapped);
                        }).collect(Collectors.toSet());
                // A single distinct variant stays a plain term instead of becoming a one-child OR
                // node.
                if (searchTermsCombinations.size() == 1) {
                    return searchTermsCombinations.stream().findFirst().get().asTerm();
                } else {
                    return SearchExpressions.or(new ArrayList<>(searchTermsCombinations));
                }
            } else {
                return term;
            }
        });
    }

    SearchExpression filter(Predicate<SearchTerm> predicate);

    /**
     * normalize expression removing all redundant nested structures like
     * {"AND":[{"OR":[{"AND":[{"OR":[A]}]}]}]}
     * to A
     */
    SearchExpression normalize();

    default boolean isNode() {
        return this instanceof SearchNode;
    }

    /**
     * Throws ClassCastException unless isNode is true.
     */
    default SearchNode asNode() {
        return ((SearchNode) this);
    }

    default boolean isTerm() {
        return this instanceof SearchTerm;
    }

    /**
     * Throws ClassCastException unless isTerm is true.
     */
    default SearchTerm asTerm() {
        return ((SearchTerm) this);
    }

    SearchExpression sort();

}
