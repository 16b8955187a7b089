/*
 * Maps ForbiddenException to 403 Forbidden via getResponse; init sets the status, so the mapper
 * must be created by a container that runs @PostConstruct before it handles errors.
 */
package com.syvevan.services.rest.exceptions.mappers;

import com.syvevan.services.common.exceptions.ForbiddenException;

import javax.annotation.PostConstruct;
import javax.ws.rs.core.Response;
import javax.ws.rs.ext.ExceptionMapper;
import javax.ws.rs.ext.Provider;

@Provider
public class ForbiddenMapper extends BaseMappers implements ExceptionMapper<ForbiddenException> {

    @PostConstruct
    public void init() {
        status = Response.Status.FORBIDDEN;
    }

    @Override
    public Response toResponse(ForbiddenException e) {
        return getResponse(e);
    }
}
