package com.syvevan.services.common.security;

import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Carries values of the request over to the response that refuses it.
 */
public class RequestEnricher {

    private static final String REQUEST_ID = "Request-id";

    private final ServletRequest request;

    public RequestEnricher(ServletRequest request) {
        this.request = request;
    }

    /**
     * Echoes the caller's Request-id, so a refused call can still be correlated.
     */
    public void applyOnUnauthorizedActions(ServletResponse response) {
        String requestId = ((HttpServletRequest) request).getHeader(REQUEST_ID);
        if (requestId != null) {
            ((HttpServletResponse) response).setHeader(REQUEST_ID, requestId);
        }
    }
}
