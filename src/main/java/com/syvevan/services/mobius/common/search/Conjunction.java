/*
 * Logical connectives, written to JSON as their constant names and read back ignoring case.
 */
package com.syvevan.services.mobius.common.search;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonValue;

public enum Conjunction {
	OR, AND, NOT;

	@JsonValue
	public String getValue() {
		return this.toString();
	}
	
	@JsonCreator
	public static Conjunction fromValue(String v) {
		for (Conjunction c: Conjunction.values()) {
			if (c.toString().equalsIgnoreCase(v)) {
				return c;
			}
		}
		// Unmatched or null input gives null, not an exception.
		return null;
	}
}
