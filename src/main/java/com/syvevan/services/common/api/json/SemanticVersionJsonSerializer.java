/*
 * Jackson serializer that writes a SemanticVersion as one JSON string taken from its toString
 * form, the counterpart of SemanticVersionJsonDeserializer, which reads that string back.
 */
package com.syvevan.services.common.api.json;

import com.syvevan.services.common.predef.SemanticVersion;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.databind.SerializerProvider;
import com.fasterxml.jackson.databind.ser.std.StdSerializer;

import java.io.IOException;

public class SemanticVersionJsonSerializer extends StdSerializer<SemanticVersion> {
    public SemanticVersionJsonSerializer() {
        super(SemanticVersion.class);
    }

    @Override
    public void serialize(SemanticVersion value, JsonGenerator gen, SerializerProvider provider) throws IOException {
        gen.writeString(value.toString());
    }
}
