/*
 * A Jackson module that registers string serialization for SearchExpression, SearchNode and
 * SearchTerm, plus one deserializer for each type. Jackson picks the deserializer by the declared
 * target type, so only properties declared as SearchExpression accept the legacy object shape. The
 * other two types accept only the string form.
 */
package com.syvevan.services.mobius.common.search.json;

import com.syvevan.services.mobius.common.search.SearchExpression;
import com.syvevan.services.mobius.common.search.SearchNode;
import com.syvevan.services.mobius.common.search.SearchTerm;
import com.fasterxml.jackson.databind.module.SimpleModule;

public class SearchJsonTypesModule extends SimpleModule {
    public SearchJsonTypesModule() {
        addSerializer(SearchExpression.class, new SearchExpressionJsonSerializer());
        addDeserializer(SearchExpression.class, new SearchExpressionJsonDeserializer());
        addSerializer(SearchNode.class, new SearchExpressionJsonSerializer());
        addDeserializer(SearchNode.class, new SearchNodeJsonDeserializer());
        addSerializer(SearchTerm.class, new SearchExpressionJsonSerializer());
        addDeserializer(SearchTerm.class, new SearchTermJsonDeserializer());
    }
}
