/*
 * Leaf of the search tree, made of a field name, an operator and an optional list of values. Each
 * tree operation applies the given function or predicate to this term, so a node's recursion ends
 * here. Fields are final, and each set* method builds a new term through the constructor's checks.
 * Plain terms carry no data type, and asTyped treats them as STRING.
 */
package com.syvevan.services.mobius.common.search;

import java.util.Collections;
import java.util.List;
import java.util.Objects;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.stream.Collectors;

/**
 * Basic search unit, containing left (name), operator, and right (values).
 */
public class SearchTerm implements SearchExpression {

    private final String name;
    private final Operator operator;
    private final List<String> values;

    public SearchTerm(String name, Operator operator, List<String> values) {
        if (name == null || name.isEmpty())
            throw new IllegalArgumentException("'name' argument cannot be null or empty");

        if (operator == null)
            throw new IllegalArgumentException("'operator' argument cannot be null");

        this.name = name;
        this.operator = operator;
        // Values are not checked, so a null list is accepted; the matchers accept missing values
        // only with IS_NULL and NOT_NULL.
        this.values = values;
    }

    public SearchTerm(String name, Operator operator, String value) {
        // A null value becomes a null list, not a list holding null.
        this(name, operator, value != null ? Collections.singletonList(value) : null);
    }

    public static SearchTerm of(String expression) {
        return new SearchTermParser().parse(expression);
    }

    public String getName() {
        return name;
    }

    public SearchTerm setName(String name) {
        if (name == null || name.isEmpty())
            throw new IllegalArgumentException("'name' argument cannot be null or empty");
        return new SearchTerm(name, operator, values);
    }

    public String getValue() {
        // Gives the first value, or null when there are none, so a multi-value term reports only
        // its first value here.
        return values != null && !values.isEmpty() ? values.get(0) : null;
    }

    public SearchTerm setValue(String value) {
        // Replaces all values with this single one.
        return new SearchTerm(name, operator, value);
    }

    public List<String> getValues() {
        return values;
    }

    public SearchTerm setValues(List<String> values) {
        return new SearchTerm(name, operator, values);
    }

    public Operator getOperator() {
        return operator;
    }

    public SearchTerm setOperator(Operator operator) {
        if (operator == null)
            throw new IllegalArgumentException("'operator' argument cannot be null");
        return new SearchTerm(name, operator, values);
    }

    /**
     * Transforms textual search term into typed term with defined data type for the field
     *
     * @param type the data type
     * @return the typed search term
     */
    public SearchTermTyped typify(DataType type) {
        return new SearchTermTyped(this, type);
    }

    /**
     * Returns this search object converted to typed with STRING type if it is not already typed
     * @return the typed search term
     */
    public SearchTermTyped asTyped() {
        // A plain term is wrapped with the STRING type on each call.
        return isTyped() ? (SearchTermTyped) this : typify(DataType.STRING);
    }

    public boolean isTyped() {
        return this instanceof SearchTermTyped;
    }

    @Override
    public SearchExpression map(Function<SearchTerm, SearchExpression> mapper) {
        if (mapper == null)
            throw new IllegalArgumentException("'mapper' cannot be null");
        return mapper.apply(this);
    }

    @Override
    public void forEach(Consumer<SearchTerm> consumer) {
        if (consumer == null)
            throw new IllegalArgumentException("'consumer' cannot be null");

        consumer.accept(this);
    }

    @Override
    public boolean anyMatch(Predicate<SearchTerm> predicate) {
        if (predicate == null)
            throw new IllegalArgumentException("'predicate' cannot be null");
        return predicate.test(this);
    }

    @Override
    public boolean eval(Predicate<SearchTerm> predicate) {
        // A lone term evaluates to whatever the predicate says of it; AND/OR logic lives in the
        // nodes.
        return anyMatch(predicate);
    }

    @Override
    public SearchExpression simplify(Function<SearchTerm, SearchExpression> simplifier) {
        if (simplifier == null)
            throw new IllegalArgumentException("'simplifier' cannot be null");
        // The simplifier may return null to remove the term or another expression to replace it,
        // and the enclosing node acts on that result.
        return simplifier.apply(this);
    }

    @Override
    public SearchExpression normalize() {
        // A term has nothing to flatten or reorder, so normalize and sort return it as is.
        return this;
    }

    @Override
    public SearchExpression filter(Predicate<SearchTerm> predicate) {
        if (predicate == null)
            throw new IllegalArgumentException("'predicate' cannot be null");
        // Null tells the enclosing node to drop this term.
        return predicate.test(this) ? this : null;
    }

    @Override
    public SearchExpression sort() {
        return this;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof SearchTerm)) return false;
        SearchTerm that = (SearchTerm) o;
        // Values are compared as lists, so their order matters.
        return Objects.equals(name, that.name) &&
            operator == that.operator &&
            Objects.equals(values, that.values);
    }

    @Override
    public int hashCode() {
        return Objects.hash(name, operator, values);
    }

    @Override
    public String toString() {
        // The symbol is used when present, otherwise the operator's value text.
        String valueOperator = operator.getSymbol() != null ? operator.getSymbol() : operator.getValue();
        if (values == null)
            return quoteName(name) + " " + valueOperator;
        // One value prints quoted as 'x'. Otherwise values print as a bracketed list such as ['1',
        // '2'], and an empty list prints as [].
        String valueString =
                values.size() == 1
                ? quoteValue(values.get(0))
                : "[" + values.stream().map(this::quoteValue).collect(Collectors.joining(", ")) + "]";
        return quoteName(name) + " " + valueOperator + " " + valueString;
    }

    private String quoteValue(String value) {
        // A null value comes back as null, which string concatenation prints as null.
        if (value == null)
            return null;
        return '\'' + value + '\'';
    }

    private String quoteName(String value) {
        if (value == null)
            return null;
        // A name containing a space is wrapped in backticks, so "due date" prints as `due date`.
        if (value.contains(" ")) return '`' + value + '`';
        else return value;
    }
}
