package com.syvevan.services.common.security.helper;

import com.syvevan.services.common.security.AsgSubject;
import com.syvevan.services.common.security.SecurityContext;

import java.io.IOException;

import javax.servlet.FilterChain;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;

import org.apache.commons.lang3.StringUtils;

public class SecurityFiltersHelper {

    //util
    private SecurityFiltersHelper() {

    }

    /**
     * This method is executed for each request filter which can execute code requiring an authenticated session.
     * The Request-id header, once present initializes AsgSubject Id
     *
     *
     * @param subject          AsgSubject containing authenticated user's token and Id
     * @param request          ServletRequest
     * @param response
     * @param chain
     * @param securityContext  SecurityContext
     * @throws IOException
     * @throws ServletException
     */
    public static void doFilterInContextOf(AsgSubject subject, ServletRequest request, ServletResponse response, FilterChain chain,
										   SecurityContext securityContext) throws IOException, ServletException {
        try {
            // Assumes an HTTP request; any other ServletRequest fails this cast with
            // ClassCastException.
            String correlationID = ((HttpServletRequest) request).getHeader("Request-id");
            if (correlationID != null) {
                // Strips one leading '|' and one trailing '.', so "|abc.1." becomes "abc.1". With
                // no header, both ids keep their current values.
                if (correlationID.startsWith("|")) {
                    correlationID = correlationID.substring(1);
                }
                if (correlationID.endsWith(".")) {
                    correlationID = StringUtils.chop(correlationID);
                }
                // Both ids are set before runInContextOf, so the id is in place for the whole
                // filter chain.
                securityContext.getSubject().setId(correlationID);
                subject.setId(correlationID);
            }
            securityContext.runInContextOf(subject, () -> {
                try {
                    chain.doFilter(request, response);
                } catch (Exception e) {
                    // The lambda cannot throw checked exceptions, so they travel inside a
                    // RuntimeException and are unwrapped below.
                    throw new RuntimeException(e);
                }
            });
        }
        catch(RuntimeException e) {
            // Restores IOException and ServletException to the caller's declared types. Any other
            // RuntimeException, including a wrapped one, is rethrown unchanged.
            if (e.getCause() instanceof IOException) {
                throw (IOException)e.getCause();
            }
            else if (e.getCause() instanceof ServletException) {
                throw (ServletException)e.getCause();
            }
            throw e;
        }

    }
}
