/*
 * Maps any Exception that no more specific mapper matches to a 500 response with the fixed text
 * "Server error."; the details go only to the log, and getResponse with its correlation id is not
 * used.
 */
package com.syvevan.services.rest.exceptions.mappers;

import javax.annotation.PostConstruct;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;
import javax.ws.rs.ext.ExceptionMapper;
import javax.ws.rs.ext.Provider;

@Provider
public class CatchAllMapper extends BaseMappers implements ExceptionMapper<Exception> {

    @PostConstruct
    public void init() {
        status = Response.Status.INTERNAL_SERVER_ERROR;
    }

    @Override
    public Response toResponse(Exception exception) {
        String message = "Server error.";
        log.error(exception.getMessage(), exception);

        return Response.status(status).entity(message).type(MediaType.APPLICATION_JSON).build();
    }
}
