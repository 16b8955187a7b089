/*
 * Plugs a caller-supplied Jackson ObjectMapper into a JAX-RS runtime as the converter for JSON
 * entities.
 */
package com.syvevan.services.common.client;

import com.fasterxml.jackson.databind.ObjectMapper;

import javax.ws.rs.core.Feature;
import javax.ws.rs.core.FeatureContext;
import javax.ws.rs.ext.MessageBodyReader;
import javax.ws.rs.ext.MessageBodyWriter;

import org.glassfish.jersey.jackson.internal.jackson.jaxrs.json.JacksonJaxbJsonProvider;

@SuppressWarnings("unused")
public class JacksonFeature implements Feature {

    private final ObjectMapper mapper;

    public JacksonFeature(ObjectMapper mapper) {
        this.mapper = mapper;
    }

    @Override
    public boolean configure(FeatureContext context) {
        // Registering only for the reader and writer contracts makes this mapper, with default
        // annotation handling, do all JSON reading and writing of request and response bodies.
        context.register(new JacksonJaxbJsonProvider(mapper, JacksonJaxbJsonProvider.DEFAULT_ANNOTATIONS),
                                    MessageBodyReader.class, MessageBodyWriter.class);
        // Returning true tells the runtime the feature is enabled.
        return true;
    }

}
