/*
 * Represents an AND/OR group of search expressions and implements the tree operations recursively.
 * Each method applies itself to every child, terms handle the leaf case, and the node is rebuilt
 * from the children's results. The set* methods and every transforming method return a new node
 * through the constructor, which rejects a null conjunction and a null or empty child list.
 * Simplify and filter can drop children and return null when nothing is left, and normalize may
 * return a lone child instead of a node.
 */
package com.syvevan.services.mobius.common.search;

import com.google.common.base.Predicates;

import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.stream.Collectors;
import java.util.stream.Stream;

/**
 * Node in a search tree, containing enclosing conjunction (AND/OR) and list of other search terms or nodes
 */
public final class SearchNode implements SearchExpression {

    /**
     * Never null, because both the constructor and setConjunction reject null.
     */
    private Conjunction conjunction;
    /**
     * Never null or empty; operations that would leave no children return null instead of building
     * a node.
     */
    private List<SearchExpression> expressions;

    /**
     * Node constructor
     *
     * @param conjunction the conjunction
     * @param expressions the list of nested search terms or nodes
     */
    public SearchNode(Conjunction conjunction, List<SearchExpression> expressions) {
        if (conjunction == null)
            throw new IllegalArgumentException("'conjunction' argument cannot be null or empty");
        if (expressions == null || expressions.isEmpty())
            throw new IllegalArgumentException("'expressions' argument cannot be null or empty");

        this.conjunction = conjunction;
        this.expressions = expressions;
    }

    /**
     * Parses search expression and returns corresponding node object
     *
     * @param expression the text expression to parse
     *
     * @return SearchNode object
     */
    public static SearchNode of(String expression) {
        // A single top-level group such as "(a = 1)" gives an AND node with one child. Text with
        // no top-level bracketed group parses to a term, which this cast rejects with
        // ClassCastException.
        return (SearchNode) new SearchNodeParser().parse(expression);
    }

    public Conjunction getConjunction() {
        return conjunction;
    }

    public SearchNode setConjunction(Conjunction conjunction) {
        if (conjunction == null)
            throw new IllegalArgumentException("'conjunction' argument cannot be null or empty");
        // Builds a new node with the same child list and leaves this node unchanged.
        return new SearchNode(conjunction, expressions);
    }

    public List<SearchExpression> getExpressions() {
        return expressions;
    }

    public SearchNode setExpressions(List<SearchExpression> expressions) {
        if (expressions == null || expressions.isEmpty())
            throw new IllegalArgumentException("'expressions' argument cannot be null or empty");
        // An empty list is rejected here, which is why simplify and filter check for emptiness
        // before calling this.
        return new SearchNode(conjunction, expressions);
    }

    @Override
    public SearchExpression map(Function<SearchTerm, SearchExpression> mapper) {
        if (mapper == null)
            throw new IllegalArgumentException("'mapper' argument cannot be null");
        // A child may map itself to a different kind of expression, so a term can be replaced by a
        // whole subtree while the conjunction stays.
        List<SearchExpression> mappedExpressions = expressions.stream()
            .map(ex -> ex.map(mapper))
            .collect(Collectors.toList());
        return setExpressions(mappedExpressions);
    }

    @Override
    public void forEach(Consumer<SearchTerm> consumer) {
        if (consumer == null)
            throw new IllegalArgumentException("'consumer' cannot be null");

        expressions.forEach(ex -> ex.forEach(consumer));
    }

    @Override
    public boolean anyMatch(Predicate<SearchTerm> predicate) {
        if (predicate == null)
            throw new IllegalArgumentException("'predicate' cannot be null");
        return expressions.stream().anyMatch(ex -> ex.anyMatch(predicate));
    }

    @Override
    public boolean eval(Predicate<SearchTerm> predicate) {
        // Any conjunction other than AND is evaluated as OR. Streams short-circuit, so AND stops
        // at the first false child and OR stops at the first true one.
        if (conjunction == Conjunction.AND)
            return expressions.stream()
                    .allMatch(child -> child.eval(predicate));
        else
            return expressions.stream()
                    .anyMatch(child -> child.eval(predicate));
    }

    @Override
    public SearchExpression simplify(Function<SearchTerm, SearchExpression> simplifier) {
        if (simplifier == null)
            throw new IllegalArgumentException("'simplifier' cannot be null");

        List<SearchExpression> evaluated = expressions.stream()
            .map(ex -> ex.simplify(simplifier))
            .collect(Collectors.toList());

        // Under OR, one removed child removes the whole node: OR(a, b) with b simplified to null
        // gives null, while AND(a, b) gives a node holding only the simplified a.
        if (conjunction == Conjunction.OR && evaluated.stream().anyMatch(Predicates.isNull()))
            return null;

        List<SearchExpression> simplified = evaluated.stream()
            .filter(Predicates.notNull())
            .collect(Collectors.toList());
        // If every child of an AND node was removed, the node itself is removed.
        return !simplified.isEmpty() ? setExpressions(simplified) : null;
    }

    @Override
    public SearchExpression normalize() {
        // Children are normalized first, so child nodes have already absorbed their own
        // same-conjunction children and one flattening pass here is enough.
        List<SearchExpression> normalizedExpressions = expressions.stream()
                .map(SearchExpression::normalize)
                .collect(Collectors.toList());

        SearchNode withNormalizedExpressions = setExpressions(normalizedExpressions);

        // AND(AND(a, b), c) becomes AND(a, b, c), while OR(AND(a, b), c) stays as it is because
        // the child's conjunction differs.
        if (withNormalizedExpressions.canExpressionsBeCollapsed())
            withNormalizedExpressions = withNormalizedExpressions.collapseExpressions();

        // A node left with one child is replaced by that child, so AND(a) normalizes to the term
        // a.
        if (withNormalizedExpressions.getExpressions().size() == 1)
            return withNormalizedExpressions.getExpressions().get(0);

        return withNormalizedExpressions;
    }

    @Override
    public SearchExpression filter(Predicate<SearchTerm> predicate) {
        if (predicate == null)
            throw new IllegalArgumentException("'predicate' cannot be null");

        // Unlike simplify, removed children are dropped under either conjunction and the
        // conjunction is kept, so OR(a, b) with only a matching gives OR(a).
        List<SearchExpression> matchExpressions = expressions.stream()
            .map(exp -> exp.filter(predicate))
            .filter(Objects::nonNull)
            .collect(Collectors.toList());
        return matchExpressions.isEmpty() ? null : setExpressions(matchExpressions);
    }

    @Override
    public SearchExpression sort() {
        // Children are sorted first and then ordered by their text form, so trees that differ only
        // in child order end up printing alike.
        List<SearchExpression> sorted = expressions.stream()
            .map(SearchExpression::sort)
            .sorted(Comparator.comparing(Object::toString))
            .collect(Collectors.toList());
        return setExpressions(sorted);
    }

    private boolean canExpressionsBeCollapsed() {
        boolean hasNodesInExpressions = expressions.stream().anyMatch(ex -> ex instanceof SearchNode);
        if (!hasNodesInExpressions) return false;
        // Every child node must share this node's conjunction, so one child node with a different
        // conjunction also blocks flattening of the others.
        return expressions.stream().allMatch(ex -> {
            if (ex instanceof SearchNode) {
                SearchNode child = (SearchNode) ex;
                return child.conjunction == conjunction;
            }
            return true;
        });
    }

    private SearchNode collapseExpressions() {
        List<SearchExpression> collapsedExpressions = expressions.stream().flatMap(ex -> {
            // Replaces each child node with its own children, one level deep; terms pass through
            // unchanged.
            if (ex instanceof SearchNode) return ((SearchNode) ex).getExpressions().stream();
            return Stream.of(ex);
        }).collect(Collectors.toList());
        return setExpressions(collapsedExpressions);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof SearchNode)) return false;
        SearchNode that = (SearchNode) o;
        // Children are compared as sets, so (a) AND (b) equals (b) AND (a) and also equals (a) AND
        // (b) AND (a).
        return conjunction == that.conjunction &&
            Objects.equals(new HashSet<>(expressions), new HashSet<>(that.expressions));
    }

    @Override
    public int hashCode() {
        // Hashes the same child set that equals compares, so equal nodes get equal hashes.
        return Objects.hash(conjunction, new HashSet<>(expressions));
    }

    @Override
    public String toString() {
        // Each child is wrapped in parentheses and the conjunction's text goes between children,
        // so nested nodes print inside their own brackets.
        return expressions.stream()
            .map(expression -> "(" + expression + ")")
            .collect(Collectors.joining(" " + conjunction + " "));
    }
}
