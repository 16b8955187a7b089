/*
 * Turns one search term written as text into a SearchTerm by reading a name, an operator, and then
 * an optional quoted value or bracketed list, all from one StreamingTextParser. Each read moves
 * the same cursor forward, so the reads must stay in this order. Every failure is a
 * ParsingException that quotes the whole input.
 */
package com.syvevan.services.mobius.common.search;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

class SearchTermParser {
    SearchTerm parse(String input) {
        StreamingTextParser parser = new StreamingTextParser(input);
        // A backticked name may hold spaces, so `first name` yields first name; an unquoted name
        // ends at the first space.
        String name = parser.startsWith('`') ? parser.nextTokenEnclosed('`') : parser.nextTokenUntil(' ');
        if (name.isEmpty()) {
            throw new ParsingException("Expected 'name' token in a search term: [" + parser.buffOriginalString() + "]");
        }

        String operatorString = parser.nextTokenUntil(' ');
        if (operatorString.isEmpty()) {
            throw new ParsingException("Expected 'operator' token in a search term: [" + parser.buffOriginalString() + "]");
        }
        Operator operator = Operator.fromValue(operatorString);
        if (operator == null) {
            throw new ParsingException("'operator' token in a search term: [" + parser.buffOriginalString() + "] is not valid, expected one of: " +
                Stream.of(Operator.values()).map(Operator::getValue).collect(Collectors.joining(", ")));
        }

        // IS_NULL and NOT_NULL read no single value and skip the check for trailing text, but a
        // bracketed list after them is still parsed.
        boolean operatorNotExpectsValue = operator == Operator.IS_NULL || operator == Operator.NOT_NULL;
        List<String> values;
        if (parser.isNextArrayToken()) {
            values = parser.nextArrayToken();
        } else {
            // nextValueToken returns null when nothing follows the operator, so the term gets null
            // values and no error is raised.
            String value = operatorNotExpectsValue ? null : parser.nextValueToken();
            values = value == null ? null : Arrays.asList(value);
        }
        if (!operatorNotExpectsValue && parser.anyNonDelimiterSymbolsLeft(' ')) {
            // buffRemainingString runs first because buffOriginalString rewinds the buffer to
            // position 0.
            throw new ParsingException("Extra symbols [" + parser.buffRemainingString() + "] found in a search term [" +
                parser.buffOriginalString() + "] after the 'value'");
        }

        return new SearchTerm(name, operator, values);
    }
}
