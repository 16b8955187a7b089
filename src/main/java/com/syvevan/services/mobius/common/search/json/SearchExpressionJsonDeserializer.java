/*
 * Reads a SearchExpression from JSON in one of two shapes. A scalar is taken as expression text
 * and passed to SearchExpressions.of. Anything else is read as the legacy shape: a searchTerms
 * array and a conjunction, where each term has attributeName, operator and values, or a nested
 * subExpression of the same shape. convertFromSearchTerm and convertFromSubExpression call each
 * other to turn this into SearchTerm leaves and SearchNode branches.
 */
package com.syvevan.services.mobius.common.search.json;

import com.syvevan.services.mobius.common.search.Conjunction;
import com.syvevan.services.mobius.common.search.Operator;
import com.syvevan.services.mobius.common.search.SearchExpression;
import com.syvevan.services.mobius.common.search.SearchExpressions;
import com.syvevan.services.mobius.common.search.SearchNode;
import com.syvevan.services.mobius.common.search.SearchTerm;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.deser.std.StdScalarDeserializer;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.StreamSupport;

public class SearchExpressionJsonDeserializer extends StdScalarDeserializer<SearchExpression> {
    public SearchExpressionJsonDeserializer() {
        super(SearchExpression.class);
    }

    @Override
    public SearchExpression deserialize(JsonParser p, DeserializationContext ctxt) throws IOException {
        // The whole tree is read first so the method can check its shape before choosing a parser.
        JsonNode tree = p.getCodec().readTree(p);

        if (tree.isValueNode()) {
            return SearchExpressions.of(tree.asText());
        }

        return parseLegacy(tree);
    }

    private SearchExpression parseLegacy(JsonNode tree) throws IOException {
        JsonNode searchTermNodes = tree.get("searchTerms");
        // searchTerms must be present, since its iterator is read directly.
        List<JsonNode> searchTerms = StreamSupport.stream(searchTermNodes.spliterator(), false).collect(Collectors.toList());

        // A single term is returned on its own and conjunction is never read. Zero terms, or two
        // or more, need conjunction and become a SearchNode. For example, one term with
        // attributeName age and values ["5"] becomes a SearchTerm named age with values [5].
        if (searchTerms.size() == 1) {
            return convertFromSearchTerm(searchTerms.get(0));
        }

        Conjunction conjunction = Conjunction.fromValue(tree.get("conjunction").asText());
        List<SearchExpression> children = searchTerms.stream()
                .map(this::convertFromSearchTerm)
                .collect(Collectors.toList());

        return new SearchNode(conjunction, children);
    }

    private SearchExpression convertFromSearchTerm(JsonNode searchTerm) {
        JsonNode subExpressionNode = searchTerm.get("subExpression");
        // A missing or JSON-null subExpression marks a leaf term. Any other value is parsed as a
        // nested expression.
        if (subExpressionNode == null || subExpressionNode.isNull()) {
            String name = searchTerm.get("attributeName").asText();
            Operator operator = Operator.fromValue(searchTerm.get("operator").asText());
            List<String> values = getValues(searchTerm);

            return new SearchTerm(name, operator, values);
        }
        return convertFromSubExpression(subExpressionNode);
    }

    private List<String> getValues(JsonNode searchTerm) {
        List<String> values = new ArrayList<>();
        JsonNode valuesNode = searchTerm.get("values");
        // Missing, null or non-array values give an empty list. Each element is read with asText,
        // so the number 5 becomes the string 5.
        if (valuesNode != null && !valuesNode.isNull() && valuesNode.isArray()) {
            for (JsonNode node : valuesNode) {
                values.add(node.asText());
            }
        }
        return values;
    }

    /**
     * Applies the same single-term and conjunction rules as parseLegacy to a nested object.
     */
    private SearchExpression convertFromSubExpression(JsonNode subExpression) {
        List<JsonNode> searchTermNodes = StreamSupport.stream(subExpression.get("searchTerms").spliterator(), false).collect(Collectors.toList());
        if (searchTermNodes.size() == 1) {
            return convertFromSearchTerm(searchTermNodes.get(0));
        }

        List<SearchExpression> children = searchTermNodes.stream()
                .map(this::convertFromSearchTerm)
                .collect(Collectors.toList());

        Conjunction conjunction = Conjunction.fromValue(subExpression.get("conjunction").asText());

        return new SearchNode(conjunction, children);
    }
}
