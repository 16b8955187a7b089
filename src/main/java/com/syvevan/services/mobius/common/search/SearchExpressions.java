/*
 * Static factories that build search expressions. of() hands text to SearchNodeParser, conjunct
 * and its and/or shortcuts wrap child expressions in a SearchNode, and the remaining methods
 * create a single SearchTerm with a fixed Operator. Single-value helpers pass one string and list
 * helpers pass a list of values, which selects between the two SearchTerm constructors.
 */
package com.syvevan.services.mobius.common.search;

import java.util.Arrays;
import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

public final class SearchExpressions {

    /**
     * The private constructor keeps this holder of static methods from being instantiated.
     */
    private SearchExpressions() {
    }

    public static SearchExpression of(String expression) {
        return new SearchNodeParser().parse(expression);
    }

    public static SearchExpression conjunct(Conjunction conjunction, SearchExpression... expressions) {
        // The varargs array is viewed through Arrays.asList rather than copied.
        return conjunct(conjunction, Arrays.asList(expressions));
    }

    /**
     * Null entries are dropped before wrapping, and null is returned when nothing remains, so
     * callers can pass optional parts. For example, and(a, null) gives an AND node over [a], while
     * and(null, null) and an empty list both give null. A single surviving child is still wrapped
     * in a node, not returned bare.
     */
    public static SearchExpression conjunct(Conjunction conjunction, List<SearchExpression> expressions) {
        if (expressions == null || expressions.isEmpty()) {
            return null;
        }
        List<SearchExpression> notNullable = expressions.stream()
                .filter(Objects::nonNull)
                .collect(Collectors.toList());
        if (notNullable.isEmpty()) {
            return null;
        } else {
            return new SearchNode(conjunction, notNullable);
        }
    }

    public static SearchExpression and(SearchExpression... expressions) {
        return and(Arrays.asList(expressions));
    }

    public static SearchExpression and(List<SearchExpression> expressions) {
        return conjunct(Conjunction.AND, expressions);
    }

    /**
     * or(a, b) is conjunct(OR, [a, b]) and follows the same null rules.
     */
    public static SearchExpression or(SearchExpression... expressions) {
        return or(Arrays.asList(expressions));
    }

    public static SearchExpression or(List<SearchExpression> expressions) {
        return conjunct(Conjunction.OR, expressions);
    }

    /**
     * Returns the expression type rather than SearchTerm, so results can go straight into and(),
     * or() and conjunct.
     */
    public static SearchExpression term(String name, Operator operator, String value) {
        return new SearchTerm(name, operator, value);
    }
    
    public static SearchExpression term(String name, Operator operator, List<String> values) {
        return new SearchTerm(name, operator, values);
    }

    /**
     * eq and notEq attach EQUALS and NOT_EQUALS, whose symbols are "=" and "!=".
     */
    public static SearchExpression eq(String name, String value) {
        return term(name, Operator.EQUALS, value);
    }

    public static SearchExpression notEq(String name, String value) {
        return term(name, Operator.NOT_EQUALS, value);
    }

    public static SearchExpression contains(String name, String value) {
        return term(name, Operator.CONTAINS, value);
    }

    public static SearchExpression exactPhrase(String name, String value) {
        return term(name, Operator.EXACT_PHRASE, value);
    }

    /**
     * With one bound the term holds a single value. The two-bound overload stores both as a
     * two-element list.
     */
    public static SearchExpression between(String name, String first) {
        return term(name, Operator.BETWEEN, first);
    }

    public static SearchExpression between(String name, String first, String second) {
        return term(name, Operator.BETWEEN, Arrays.asList(first, second));
    }

    public static SearchExpression notBetween(String name, String first) {
        return term(name, Operator.NOT_BETWEEN, first);
    }

    public static SearchExpression notBetween(String name, String first, String second) {
        return term(name, Operator.NOT_BETWEEN, Arrays.asList(first, second));
    }

    public static SearchExpression startsWith(String name, String value) {
        return term(name, Operator.STARTS_WITH, value);
    }

    public static SearchExpression endsWith(String name, String value) {
        return term(name, Operator.ENDS_WITH, value);
    }

    public static SearchExpression like(String name, String value) {
        return term(name, Operator.LIKE, value);
    }

    public static SearchExpression notLike(String name, String value) {
        return term(name, Operator.NOT_LIKE, value);
    }

    public static SearchExpression lt(String name, String value) {
        return term(name, Operator.LESS_THAN, value);
    }

    public static SearchExpression le(String name, String value) {
        return term(name, Operator.LESS_THAN_OR_EQUALS, value);
    }

    public static SearchExpression gt(String name, String value) {
        return term(name, Operator.GREATER_THAN, value);
    }

    public static SearchExpression ge(String name, String value) {
        return term(name, Operator.GREATER_THAN_OR_EQUALS, value);
    }

    public static SearchExpression isNull(String name) {
        // The cast to String picks the single-value constructor. A bare null would match both the
        // String and the List overload and would not compile.
        return term(name, Operator.IS_NULL, (String)null);
    }

    public static SearchExpression notNull(String name, String value) {
        return term(name, Operator.NOT_NULL, (String)null);
    }

    /**
     * The varargs overload below turns its array into a fixed-size list with Arrays.asList before
     * calling the same term factory.
     */
    public static SearchExpression in(String name, List<String> values) {
        return term(name, Operator.IN, values);
    }

    public static SearchExpression in(String name, String ... values) {
        return term(name, Operator.IN, Arrays.asList(values));
    }

    public static SearchExpression notIn(String name, List<String> values) {
        return term(name, Operator.NOT_IN, values);
    }

    public static SearchExpression notIn(String name, String ... values) {
        return term(name, Operator.NOT_IN, Arrays.asList(values));
    }

    /**
     * Full-text operators take several words as a list of values, the same shape as IN and NOT_IN.
     */
    public static SearchExpression allWords(String name, List<String> values) {
        return term(name, Operator.ALL_WORDS, values);
    }

    public static SearchExpression allWords(String name, String ... values) {
        return term(name, Operator.ALL_WORDS, Arrays.asList(values));
    }

    public static SearchExpression anyWords(String name, List<String> values) {
        return term(name, Operator.ANY_WORDS, values);
    }

    public static SearchExpression anyWords(String name, String ... values) {
        return term(name, Operator.ANY_WORDS, Arrays.asList(values));
    }

    public static SearchExpression noneWords(String name, List<String> values) {
        return term(name, Operator.NONE_WORDS, values);
    }

    public static SearchExpression noneWords(String name, String ... values) {
        return term(name, Operator.NONE_WORDS, Arrays.asList(values));
    }
}
