/*
 * Writes any SearchExpression as one JSON string holding its toString text. This is the scalar
 * form that the deserializers in this package read back through the of factory methods.
 */
package com.syvevan.services.mobius.common.search.json;

import com.syvevan.services.mobius.common.search.SearchExpression;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.databind.SerializerProvider;
import com.fasterxml.jackson.databind.ser.std.StdSerializer;

import java.io.IOException;

public class SearchExpressionJsonSerializer extends StdSerializer<SearchExpression> {
    public SearchExpressionJsonSerializer() {
        super(SearchExpression.class);
    }

    @Override
    public void serialize(SearchExpression value, JsonGenerator gen, SerializerProvider provider) throws IOException {
        gen.writeString(value.toString());
    }
}
