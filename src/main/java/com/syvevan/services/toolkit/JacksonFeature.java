/*
 * JAX-RS Feature that registers a Jackson JSON provider built on the given ObjectMapper, honouring
 * Jackson and JAXB annotations, as both MessageBodyReader and MessageBodyWriter; returning true
 * reports the feature as enabled.
 */
package com.syvevan.services.toolkit;

import com.fasterxml.jackson.databind.ObjectMapper;

import javax.ws.rs.core.Feature;
import javax.ws.rs.core.FeatureContext;
import javax.ws.rs.ext.MessageBodyReader;
import javax.ws.rs.ext.MessageBodyWriter;

import org.glassfish.jersey.jackson.internal.jackson.jaxrs.json.JacksonJaxbJsonProvider;

public class JacksonFeature implements Feature {

    private final ObjectMapper mapper;

    public JacksonFeature(ObjectMapper mapper) {
        this.mapper = mapper;
    }

    @Override
    public boolean configure(FeatureContext context) {

        context.register(new JacksonJaxbJsonProvider(mapper, JacksonJaxbJsonProvider.DEFAULT_ANNOTATIONS),
                new Class<?>[]{MessageBodyReader.class, MessageBodyWriter.class});

        return true;
    }
}
