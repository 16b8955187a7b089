/*
 * Maps InvalidRequestException to 400 Bad Request via getResponse; a null exception message falls
 * back to the reason phrase "Bad Request" in the JSON body.
 */
package com.syvevan.services.rest.exceptions.mappers;

import com.syvevan.services.common.exceptions.InvalidRequestException;

import javax.annotation.PostConstruct;
import javax.ws.rs.core.Response;
import javax.ws.rs.ext.ExceptionMapper;
import javax.ws.rs.ext.Provider;

@Provider
public class InvalidRequestMapper extends BaseMappers implements ExceptionMapper<InvalidRequestException> {

    @PostConstruct
    public void init() {
        status = Response.Status.BAD_REQUEST;
    }

    @Override
    public Response toResponse(InvalidRequestException e) {
        return getResponse(e);
    }
}
