/*
 * Builds a SearchTerm by passing the current JSON token's text to SearchTerm.of. There is no
 * branch for the legacy object shape that the SearchExpression deserializer handles.
 */
package com.syvevan.services.mobius.common.search.json;

import com.syvevan.services.mobius.common.search.SearchTerm;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.deser.std.StdScalarDeserializer;

import java.io.IOException;

public class SearchTermJsonDeserializer extends StdScalarDeserializer<SearchTerm> {
    public SearchTermJsonDeserializer() {
        super(SearchTerm.class);
    }

    @Override
    public SearchTerm deserialize(JsonParser p, DeserializationContext ctxt) throws IOException {
        return SearchTerm.of(p.getValueAsString());
    }
}
