/*
 * Converts search expression trees to and from a deprecated flat form: a conjunction string paired
 * with a list of constraints. A term becomes one constraint with name, operator text and values. A
 * node becomes a constraint holding only a subexpression, built recursively. Converting back
 * collapses any one-element list or subexpression into its single child, so a node with one child
 * comes back as just that child.
 */
package com.syvevan.services.mobius.common.pojo;

import com.syvevan.services.mobius.common.search.Conjunction;
import com.syvevan.services.mobius.common.search.Operator;
import com.syvevan.services.mobius.common.search.SearchExpression;
import com.syvevan.services.mobius.common.search.SearchNode;
import com.syvevan.services.mobius.common.search.SearchTerm;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import org.apache.commons.lang3.tuple.ImmutablePair;
import org.apache.commons.lang3.tuple.Pair;

@Deprecated
public class Constraint implements Serializable {

	private String name;
	private List<Value> values;
	private String operator;
	private Subexpression subexpression;


	public Constraint() {
	}

	public Constraint(String name, List<Value> values, String operator, Subexpression subexpression) {
		this.name = name;
		this.values = values;
		this.operator = operator;
		this.subexpression = subexpression;
	}

	public static Pair<String, List<Constraint>> from (SearchExpression expression) {
		if (expression == null) return null;

		List<Constraint> constraints = new ArrayList<>();
		String conjunction;

		if (expression.isTerm()) {
			SearchTerm term = expression.asTerm();
			// A lone term is reported under AND with one constraint; the reverse conversion does
			// not read the conjunction for a one-element list.
			conjunction = Conjunction.AND.toString();

			constraints.add(toConstraint(term));
		}
		else {
			SearchNode node = expression.asNode();
			conjunction = node.getConjunction().toString();

			// Only the top node's children are flattened here; deeper nodes are nested through
			// toConstraint.
			node.getExpressions().forEach(child -> constraints.add(toConstraint(child)));
		}

		return new ImmutablePair<>(conjunction, constraints);
	}

	/**
	 * Recursive: terms map to leaf constraints, and nodes map to constraints whose name, operator
	 * and values stay null and whose subexpression holds the converted children in order.
	 */
	private static Constraint toConstraint(SearchExpression expression) {
		if (expression.isTerm()) {
			SearchTerm term = expression.asTerm();
			Constraint constraint = new Constraint();

			constraint.setName(term.getName());
			constraint.setOperator(term.getOperator().getValue());

			List<Value> values = term.getValues().stream().map(Value::new).collect(Collectors.toList());
			constraint.setValues(values);

			return constraint;
		}
		else {
			SearchNode node = expression.asNode();
			Constraint constraint = new Constraint();
			Subexpression subExpression = new Subexpression();

			subExpression.setConjunction(node.getConjunction().toString());
			subExpression.setConstraints(new ArrayList<>());

			node.getExpressions().forEach(child -> subExpression.getConstraints().add(toConstraint(child)));

			constraint.setSubexpression(subExpression);

			return constraint;
		}
	}

	public static SearchExpression from (Pair<String, List<Constraint>> constraints) {
		// A null pair, a null list or an empty list all yield null rather than an empty node.
		if (constraints == null || constraints.getValue() == null || constraints.getValue().isEmpty()) return null;

		// With one constraint the conjunction key is not read, so ("OR", [c]) and ("AND", [c])
		// give the same expression.
		if (constraints.getValue().size() == 1) return toSearchExpression(constraints.getValue().get(0));

		Conjunction conjunction = Conjunction.fromValue(constraints.getKey());

		List<SearchExpression> children = constraints.getValue().stream().map(Constraint::toSearchExpression).collect(Collectors.toList());

		return new SearchNode(conjunction, children);
	}

	private static SearchExpression toSearchExpression(Constraint constraint) {
		// A subexpression takes precedence; the name, operator and values of that constraint are
		// then ignored.
		if (constraint.getSubexpression() != null) return toSearchExpression(constraint.getSubexpression());

		Operator operator = Operator.fromValue(constraint.getOperator());

		// Leaf constraints need a non-null values list; each Value is unwrapped to its string.
		List<String> values = constraint.getValues().stream()
				.map(Value::getValue)
				.collect(Collectors.toList());

		return new SearchTerm(constraint.getName(), operator, values);
	}

	private static SearchExpression toSearchExpression(Subexpression subExpression) {

		// One child collapses to that child; an empty list does not match this check and gives a
		// node with no children.
		if (subExpression.getConstraints().size() == 1) {

			return toSearchExpression(subExpression.getConstraints().get(0));

		}

		List<SearchExpression> children = subExpression.getConstraints().stream()
				.map(Constraint::toSearchExpression)
				.collect(Collectors.toList());

		Conjunction conjunction = Conjunction.fromValue(subExpression.getConjunction());

		return new SearchNode(conjunction, children);
	}


	public List<Value> getValues() {
		return values;
	}

	public void setValues(List<Value> values) {
		this.values = values;
	}

	public String getOperator() {
		return operator;
	}

	public void setOperator(String operator) {
		this.operator = operator;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public Subexpression getSubexpression() {
		return subexpression;
	}

	public void setSubexpression(Subexpression subexpression) {
		this.subexpression = subexpression;
	}

	@Override
	public String toString() {
		return "Constraint{" +
				"name='" + name + '\'' +
				", values=" + values +
				", subexpression='" + subexpression +
				", operator='" + operator + '\'' +
				'}';
	}
}
