/*
 * Base for the exception mappers here: each subclass sets status in its @PostConstruct init, and
 * getResponse turns an AsgRuntimeException into a response with that status and a JSON body of
 * code, message and correlation id. Status must be set before getResponse runs.
 */
package com.syvevan.services.rest.exceptions.mappers;

import com.syvevan.services.common.exceptions.AsgRuntimeException;
import com.syvevan.services.common.exceptions.ExcMessage;
import com.syvevan.services.common.security.AsgSubject;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.util.Objects;

import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

@SuppressWarnings("WeakerAccess")
public abstract class BaseMappers {
    /**
     * Named after the concrete subclass, since getClass() is evaluated on the instance.
     */
    protected Logger log = LoggerFactory.getLogger(getClass());
    protected Response.Status status;

    @Autowired(required = false)
    AsgSubject asgSubject;

    protected Response getResponse(AsgRuntimeException exception) {
        // Zero-padded to at least three digits: a code of 7 becomes "007", while 1234 stays
        // "1234".
        String code = String.format("%03d", exception.getCode());
        String message = exception.getMessage() != null? exception.getMessage() : status.getReasonPhrase();
        ExcMessage excMessage = new ExcMessage(code, message, getCorrelationId());

        log.error(exception.getMessage(), exception);

        ObjectMapper mapper = new ObjectMapper();
        String outputMessage = message;
        try {
            // If serialization throws, the raw message text is sent instead, still with the JSON
            // media type.
            outputMessage = mapper.writeValueAsString(excMessage);
        } catch (JsonProcessingException ignored) {
        }

        return Response.status(status).entity(outputMessage).type(MediaType.APPLICATION_JSON).build();
    }

    private String getCorrelationId() {
        // The correlation id is empty when no AsgSubject bean was injected, since the injection is
        // optional.
        return Objects.nonNull(asgSubject) ? asgSubject.getId() : "";
    }
}
