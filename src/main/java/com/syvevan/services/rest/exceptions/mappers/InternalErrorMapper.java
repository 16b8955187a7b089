/*
 * Maps InternalErrorException to 500 via getResponse, so unlike the catch-all mapper its body is
 * the JSON code, message and correlation id rather than fixed text.
 */
package com.syvevan.services.rest.exceptions.mappers;

import com.syvevan.services.common.exceptions.InternalErrorException;

import javax.annotation.PostConstruct;
import javax.ws.rs.core.Response;
import javax.ws.rs.ext.ExceptionMapper;
import javax.ws.rs.ext.Provider;

@Provider
public class InternalErrorMapper extends BaseMappers implements ExceptionMapper<InternalErrorException> {

    @PostConstruct
    public void init() {
        status = Response.Status.INTERNAL_SERVER_ERROR;
    }

    @Override
    public Response toResponse(InternalErrorException e) {
        return getResponse(e);
    }
}
