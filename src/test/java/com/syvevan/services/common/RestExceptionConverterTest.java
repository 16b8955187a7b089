/*
 * Tests how RestExceptionConverter maps HTTP status strings and an ExcMessage body to exception
 * types, and back.
 */
package com.syvevan.services.common;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.syvevan.services.common.exceptions.*;

import org.junit.Test;

import static org.junit.Assert.*;

public class RestExceptionConverterTest {

    private final RestExceptionConverter converter = new RestExceptionConverter();

    @Test
    public void statusAndMessageBecomeTheMatchingException() throws Exception {
        // The code is text in the JSON; the exception gets it as a number, so 042 becomes 42.
        ExcMessage message = new ObjectMapper().readValue(
                "{\"code\":\"042\",\"message\":\"no such item\",\"correlationId\":\"r-1\"}", ExcMessage.class);
        AsgRuntimeException exception = converter.toException("404", message);
        assertTrue(exception instanceof NotFoundException);
        assertEquals(42, exception.getCode());
        assertEquals("no such item", exception.getMessage());
        assertEquals("404", converter.toCode(exception));
    }

    @Test
    public void unknownStatusAndMissingBodyFallBack() {
        // 418 has no mapping and there is no body, so the fallback is InternalErrorException with
        // a generic message.
        AsgRuntimeException exception = converter.toException("418", null);
        assertTrue(exception instanceof InternalErrorException);
        assertEquals("See service logs for details.", exception.getMessage());
        assertEquals("503", converter.toCode(converter.toException("503", null)));
        // An exception not made from a status still maps to 500.
        assertEquals("500", converter.toCode(new IllegalConfigurationException("bad")));
    }
}
