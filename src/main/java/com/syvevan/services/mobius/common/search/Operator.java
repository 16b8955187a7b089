/*
 * Search comparison operators. Each has a short code that is its JSON form, and the six plain
 * comparisons also have an infix symbol such as "<=".
 */
package com.syvevan.services.mobius.common.search;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonValue;

public enum Operator {
	EQUALS("EQ", "="), NOT_EQUALS("NE", "!="),
	CONTAINS("CT",null), BETWEEN("BT",null), NOT_BETWEEN("NB", null), STARTS_WITH("SW",null), ENDS_WITH("EW",null), LIKE("LK",null),
	LESS_THAN("LT", "<"), LESS_THAN_OR_EQUALS("LE", "<="), GREATER_THAN("GT", ">"), GREATER_THAN_OR_EQUALS("GE", ">="),
	IS_NULL("NU", null), NOT_NULL("NN", null), IN("IN", null), NOT_IN("NI", null), NOT_LIKE("NK", null),
	ALL_WORDS("ALLWORDS", null), ANY_WORDS("ANYWORDS", null), NONE_WORDS("NONEWORDS", null), EXACT_PHRASE("EXACTPHRASE", null);
	
	private String value;
	/**
	 * Null for every operator without an infix symbol, which is why fromValue checks it before
	 * comparing.
	 */
	private String symbol;

	Operator(String value, String symbol) {
		this.value = value;
		this.symbol = symbol;
	}

	@JsonValue
	public String getValue() {
		return value;
	}
	
	public String getSymbol() {
		return symbol;
	}

	@JsonCreator
	public static Operator fromValue(String value) {
		for (Operator op: Operator.values()) {
			// Either the code or the symbol is accepted, ignoring case: "ge" and ">=" both give
			// GREATER_THAN_OR_EQUALS. Anything else, null included, ends in null.
			if (op.value.equalsIgnoreCase(value)) {
				return op;
			} else if (op.symbol != null && op.symbol.equalsIgnoreCase(value)) {
				return op;
			}
		}
		return null;
	}
}
