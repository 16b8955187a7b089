/*
 * Maps NotImplementedException to 501 Not Implemented via getResponse; the error is logged with
 * its stack trace and answered with the JSON code, message and correlation id.
 */
package com.syvevan.services.rest.exceptions.mappers;

import com.syvevan.services.common.exceptions.NotImplementedException;

import javax.annotation.PostConstruct;
import javax.ws.rs.core.Response;
import javax.ws.rs.ext.ExceptionMapper;
import javax.ws.rs.ext.Provider;

@Provider
public class NotImplementedMapper extends BaseMappers implements ExceptionMapper<NotImplementedException> {

    @PostConstruct
    public void init() {
        status = Response.Status.NOT_IMPLEMENTED;
    }

    @Override
    public Response toResponse(NotImplementedException e) {
        return getResponse(e);
    }
}
