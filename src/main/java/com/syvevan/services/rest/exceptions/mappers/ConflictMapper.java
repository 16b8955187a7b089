/*
 * Maps ConflictException to 409 Conflict through the shared getResponse, so the body carries the
 * exception's code, message and correlation id; the status is set in init after construction.
 */
package com.syvevan.services.rest.exceptions.mappers;

import com.syvevan.services.common.exceptions.ConflictException;

import javax.annotation.PostConstruct;
import javax.ws.rs.core.Response;
import javax.ws.rs.ext.ExceptionMapper;
import javax.ws.rs.ext.Provider;

@Provider
public class ConflictMapper extends BaseMappers implements ExceptionMapper<ConflictException> {

    @PostConstruct
    public void init() {
        status = Response.Status.CONFLICT;
    }

    @Override
    public Response toResponse(ConflictException e) {
        return getResponse(e);
    }
}
