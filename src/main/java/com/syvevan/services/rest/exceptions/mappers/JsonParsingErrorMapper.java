/*
 * Maps a Jackson JsonParseException to 400 Bad Request by wrapping it in an
 * InvalidRequestException, so the JSON body takes that wrapper's code and message rather than the
 * parser's own.
 */
package com.syvevan.services.rest.exceptions.mappers;

import com.syvevan.services.common.exceptions.InvalidRequestException;
import com.fasterxml.jackson.core.JsonParseException;

import javax.annotation.PostConstruct;
import javax.ws.rs.core.Response;
import javax.ws.rs.ext.ExceptionMapper;
import javax.ws.rs.ext.Provider;

@Provider
public class JsonParsingErrorMapper extends BaseMappers implements ExceptionMapper<JsonParseException> {

    @PostConstruct
    public void init() {
        status = Response.Status.BAD_REQUEST;
    }

    @Override
    public Response toResponse(JsonParseException e) {
        return getResponse(new InvalidRequestException(e));
    }
}
