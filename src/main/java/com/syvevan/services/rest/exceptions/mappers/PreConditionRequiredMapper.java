/*
 * Maps PreconditionRequiredException to 428 Precondition Required via getResponse, answering with
 * the shared JSON body of zero-padded code, message and correlation id.
 */
package com.syvevan.services.rest.exceptions.mappers;

import com.syvevan.services.common.exceptions.PreconditionRequiredException;

import javax.annotation.PostConstruct;
import javax.ws.rs.core.Response;
import javax.ws.rs.ext.ExceptionMapper;
import javax.ws.rs.ext.Provider;

@Provider
public class PreConditionRequiredMapper extends BaseMappers implements ExceptionMapper<PreconditionRequiredException> {

    @PostConstruct
    public void init() {
        status = Response.Status.PRECONDITION_REQUIRED;
    }

    @Override
    public Response toResponse(PreconditionRequiredException e) {
        return getResponse(e);
    }
}
