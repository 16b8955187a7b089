/*
 * Reads a flat JSON object into a WithSchema: the "schemaVersion" field is taken out as the
 * version, and the remaining fields are bound to the payload type. Jackson first calls
 * createContextual to learn that payload type and then deserializes with the returned instance.
 * The instance registered by the module has no value type of its own.
 */
package com.syvevan.services.toolkit.migration;

import com.syvevan.services.common.predef.SemanticVersion;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.databind.BeanProperty;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.JavaType;
import com.fasterxml.jackson.databind.JsonDeserializer;
import com.fasterxml.jackson.databind.JsonMappingException;
import com.fasterxml.jackson.databind.deser.ContextualDeserializer;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.fasterxml.jackson.databind.node.TextNode;

import java.io.IOException;

/**
 * Custom de-serialiser that work in tandem with {@link WithSchema} type.
 */
public class WithSchemaDeserializer extends JsonDeserializer<WithSchema<?>> implements ContextualDeserializer {

    private JavaType valueType;

    @Override
    public JsonDeserializer<?> createContextual(DeserializationContext ctx, BeanProperty property) throws JsonMappingException {
        // With no property, the WithSchema is the root value, so its payload type comes from the
        // context's type; otherwise it comes from the property's declared type. containedType(0)
        // is the T in WithSchema<T>.
        if (property == null) {
            // Top level
            WithSchemaDeserializer parser = new WithSchemaDeserializer();
            parser.valueType = ctx.getContextualType().containedType(0);
            return parser;
        }
        JavaType wrapperType = property.getType();
        JavaType valueType = wrapperType.containedType(0);
        WithSchemaDeserializer parser = new WithSchemaDeserializer();
        parser.valueType = valueType;
        return parser;
    }

    @Override
    public WithSchema<?> deserialize(JsonParser p, DeserializationContext ctx) throws IOException {
        ObjectNode tree = p.readValueAsTree();
        SemanticVersion version = extractVersion(tree);
        Object value = p.getCodec().treeToValue(tree, valueType.getRawClass());
        return new WithSchema<>(version, value);
    }

    private SemanticVersion extractVersion(ObjectNode tree) {
        TextNode schemaVersionNode = (TextNode) tree.get("schemaVersion");
        // Removing the field before binding keeps it from reaching the payload type as an
        // unexpected property. A missing field yields version "0".
        tree.remove("schemaVersion");
        return schemaVersionNode != null ? SemanticVersion.of(schemaVersionNode.asText()) : SemanticVersion.of("0");
    }
}
