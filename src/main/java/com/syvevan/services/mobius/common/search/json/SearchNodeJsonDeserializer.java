/*
 * Builds a SearchNode by passing the current JSON token's text to SearchNode.of. Unlike the
 * SearchExpression deserializer, it has no branch for the legacy object shape.
 */
package com.syvevan.services.mobius.common.search.json;

import com.syvevan.services.mobius.common.search.SearchNode;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.deser.std.StdScalarDeserializer;

import java.io.IOException;

public class SearchNodeJsonDeserializer extends StdScalarDeserializer<SearchNode> {
    public SearchNodeJsonDeserializer() {
        super(SearchNode.class);
    }

    @Override
    public SearchNode deserialize(JsonParser p, DeserializationContext ctxt) throws IOException {
        return SearchNode.of(p.getValueAsString());
    }
}
