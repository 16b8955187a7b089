/*
 * Writes a WithSchema as one JSON object whose first field is "schemaVersion", followed by the
 * payload's own properties at the same level, which is the shape WithSchemaDeserializer reads
 * back.
 */
package com.syvevan.services.toolkit.migration;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.databind.BeanDescription;
import com.fasterxml.jackson.databind.JavaType;
import com.fasterxml.jackson.databind.JsonSerializer;
import com.fasterxml.jackson.databind.SerializerProvider;
import com.fasterxml.jackson.databind.ser.BeanSerializerFactory;
import com.fasterxml.jackson.databind.ser.std.StdSerializer;

import java.io.IOException;

/**
 * Custom serialiser that work in tandem with {@link WithSchema} type.
 */
public class WithSchemaSerializer extends StdSerializer<WithSchema> {

    protected WithSchemaSerializer() {
        super(WithSchema.class);
    }

    @Override
    public void serialize(WithSchema value, JsonGenerator gen, SerializerProvider provider) throws IOException {
        gen.writeStartObject();
        gen.writeObjectField("schemaVersion", value.getSchemaVersion());
        if (value.getObject() != null) {
            // A bean serializer is built for the payload's runtime class and switched to
            // unwrapping mode, so its properties go into the object already open instead of a
            // nested one. A null payload leaves only the version field.
            JavaType javaType = provider.constructType(value.getObject().getClass());
            BeanDescription beanDesc = provider.getConfig().introspect(javaType);
            JsonSerializer<Object> serializer = BeanSerializerFactory.instance.findBeanSerializer(provider, javaType, beanDesc);
            serializer.unwrappingSerializer(null).serialize(value.getObject(), gen, provider);
        }
        gen.writeEndObject();
    }
}
