/*
 * Jackson deserializer that builds a SemanticVersion from the current token's text, so a version
 * is read from a single JSON scalar rather than an object.
 */
package com.syvevan.services.common.api.json;

import com.syvevan.services.common.predef.SemanticVersion;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.deser.std.StdScalarDeserializer;

import java.io.IOException;

public class SemanticVersionJsonDeserializer extends StdScalarDeserializer<SemanticVersion> {
    public SemanticVersionJsonDeserializer() {
        super(SemanticVersion.class);
    }

    @Override
    public SemanticVersion deserialize(JsonParser p, DeserializationContext ctxt) throws IOException {
        // getValueAsString gives the text of any scalar token, so a JSON number 2 arrives as "2";
        // whether the text is valid is decided by the SemanticVersion constructor.
        return new SemanticVersion(p.getValueAsString());
    }
}
