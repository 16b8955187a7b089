/*
 * Registers the WithSchema serializer and deserializer together, so a mapper reads and writes
 * WithSchema in the same flat layout.
 */
package com.syvevan.services.toolkit.migration;

import com.fasterxml.jackson.databind.module.SimpleModule;

public class WithSchemaTypeModule extends SimpleModule {

    public WithSchemaTypeModule() {
        addSerializer(WithSchema.class, new WithSchemaSerializer());
        addDeserializer(WithSchema.class, new WithSchemaDeserializer());
    }

}
