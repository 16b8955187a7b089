/*
 * Maps UnauthorizedException to 401 Unauthorized via getResponse; the correlation id in the body
 * is empty when no AsgSubject bean was injected.
 */
package com.syvevan.services.rest.exceptions.mappers;

import com.syvevan.services.common.exceptions.UnauthorizedException;

import javax.annotation.PostConstruct;
import javax.ws.rs.core.Response;
import javax.ws.rs.ext.ExceptionMapper;
import javax.ws.rs.ext.Provider;

@Provider
public class UnauthorizedMapper extends BaseMappers implements ExceptionMapper<UnauthorizedException> {

    @PostConstruct
    public void init() {
        status = Response.Status.UNAUTHORIZED;
    }

    @Override
    public Response toResponse(UnauthorizedException e) {
        return getResponse(e);
    }
}
