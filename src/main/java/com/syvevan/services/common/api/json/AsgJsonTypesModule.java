/*
 * Jackson module that makes SemanticVersion travel through JSON as a plain string by pairing its
 * serializer and deserializer once the module is registered on an ObjectMapper.
 */
package com.syvevan.services.common.api.json;

import com.syvevan.services.common.predef.SemanticVersion;
import com.fasterxml.jackson.databind.module.SimpleModule;

public class AsgJsonTypesModule extends SimpleModule {
    public AsgJsonTypesModule() {
        // Serializers
        addSerializer(SemanticVersion.class, new SemanticVersionJsonSerializer());

        // Deserializers
        addDeserializer(SemanticVersion.class, new SemanticVersionJsonDeserializer());
    }
}
