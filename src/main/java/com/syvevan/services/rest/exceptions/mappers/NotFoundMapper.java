/*
 * Maps NotFoundException to 404 Not Found via getResponse; the body code is the exception's code
 * padded to three digits, and the message falls back to "Not Found".
 */
package com.syvevan.services.rest.exceptions.mappers;

import com.syvevan.services.common.exceptions.NotFoundException;

import javax.annotation.PostConstruct;
import javax.ws.rs.core.Response;
import javax.ws.rs.ext.ExceptionMapper;
import javax.ws.rs.ext.Provider;

@Provider
public class NotFoundMapper extends BaseMappers implements ExceptionMapper<NotFoundException> {

    @PostConstruct
    public void init() {
        status = Response.Status.NOT_FOUND;
    }

    @Override
    public Response toResponse(NotFoundException e) {
        return getResponse(e);
    }
}
