/*
 * Maps ServiceNotAvailableException to 503 Service Unavailable with the shared JSON body, then
 * adds a Retry-After header whose value is taken from the exception.
 */
package com.syvevan.services.rest.exceptions.mappers;

import com.syvevan.services.common.exceptions.ServiceNotAvailableException;

import javax.annotation.PostConstruct;
import javax.ws.rs.core.HttpHeaders;
import javax.ws.rs.core.Response;
import javax.ws.rs.ext.ExceptionMapper;
import javax.ws.rs.ext.Provider;

@Provider
public class ServiceNotAvailableMapper extends BaseMappers implements ExceptionMapper<ServiceNotAvailableException> {

    @PostConstruct
    public void init() {
        status = Response.Status.SERVICE_UNAVAILABLE;
    }

    @Override
    public Response toResponse(ServiceNotAvailableException e) {
        Response response = getResponse(e);
        // Added after getResponse has built the response, because the shared builder knows nothing
        // of the retry value.
        response.getHeaders().add(HttpHeaders.RETRY_AFTER, e.getRetryAfter());
        return response;
    }
}
