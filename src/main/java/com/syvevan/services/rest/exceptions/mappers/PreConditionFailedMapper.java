/*
 * Maps PreConditionFailedException to 412 Precondition Failed via getResponse, with the
 * exception's message in the JSON body, or the reason phrase when the message is null.
 */
package com.syvevan.services.rest.exceptions.mappers;

import com.syvevan.services.common.exceptions.PreConditionFailedException;

import javax.annotation.PostConstruct;
import javax.ws.rs.core.Response;
import javax.ws.rs.ext.ExceptionMapper;
import javax.ws.rs.ext.Provider;

@Provider
public class PreConditionFailedMapper extends BaseMappers implements ExceptionMapper<PreConditionFailedException> {

    @PostConstruct
    public void init() {
        status = Response.Status.PRECONDITION_FAILED;
    }

    @Override
    public Response toResponse(PreConditionFailedException e) {
        return getResponse(e);
    }
}
