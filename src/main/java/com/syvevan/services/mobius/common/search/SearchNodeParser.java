/*
 * Turns a search string into a tree. Only the top level is split into bracketed groups joined by
 * one conjunction, and the inner text of each group goes back through parse. Text with no
 * top-level group is handed to the term parser.
 */
package com.syvevan.services.mobius.common.search;

import com.syvevan.services.common.predef.Tuple2;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

class SearchNodeParser {

    SearchExpression parse(String expression) {
        Tuple2<Conjunction, List<String>> pair = parseFirstLevel(expression);

        // With no top-level group, as in "a = 1", the whole string is parsed as one term.
        if (pair.getSecond() == null || pair.getSecond().isEmpty())
            return new SearchTermParser().parse(expression);

        // A single group has no conjunction, so "(a = 1)" becomes an AND node with one child.
        Conjunction conjunction = pair.getFirst() != null ? pair.getFirst() : Conjunction.AND;

        // Each group's inner text is parsed again, so a group may hold further groups or a single
        // term.
        List<SearchExpression> children = pair.getSecond().stream()
            .map(this::parse)
            .collect(Collectors.toList());

        return new SearchNode(conjunction, children);
    }

    private Tuple2<Conjunction, List<String>> parseFirstLevel(String expression) {
        List<String> tokens = new ArrayList<>();
        Conjunction conjunction = null;

        StreamingTextParser parser = new StreamingTextParser(expression);
        // True right after a group, when the next token has to be a conjunction.
        boolean isPrevToken = false;

        while (!parser.isEnd()) {
            if (isPrevToken) {
                // Reads the conjunction word up to the next space or opening bracket.
                String stringConjunction = parser.nextTokenUntil(Arrays.asList(' ', '('));
                Conjunction nextConjunction = Conjunction.fromValue(stringConjunction);

                if (nextConjunction == null)
                    throw new ParsingException("Expected conjunction " + Arrays.toString(Conjunction.values()) + " in a search node: " + parser.buffOriginalString());

                // Mixing conjunctions at one level is rejected, so "(a) AND (b) OR (c)" throws and
                // brackets are needed to nest them.
                if (conjunction != null && conjunction != nextConjunction)
                    throw new ParsingException("Two different conjunctions [" + conjunction + ", " + nextConjunction + "] found  in a search node: " + parser.buffOriginalString());

                conjunction = nextConjunction;
                isPrevToken = false;
            }

            // brackets
            else if (parser.startsWith('(')) {
                String token = parser.nextTokenInside('(', ')');
                // An empty group ends the scan, keeping the groups read so far.
                if (token.isEmpty())
                    break;
                tokens.add(token);
                isPrevToken = true;
            }

            // A conjunction must be followed by a group, or the rest of the text would be lost.
            else if (conjunction != null)
                throw new ParsingException("Expected a group in brackets after " + conjunction + " in a search node: " + parser.buffOriginalString());

            else
                break;
        }

        // The conjunction stays null when at most one group was read.
        return new Tuple2<>(conjunction, tokens);
    }
}
