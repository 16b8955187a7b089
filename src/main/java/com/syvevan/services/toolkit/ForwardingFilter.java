/*
 * Servlet filter that forwards, on the server side, each request whose context-relative path fully
 * matches the regex from, to the path made by replacing the first match with to. Other requests
 * continue down the chain. The values of from and to come from the constructor or from init
 * parameters.
 */
package com.syvevan.services.toolkit;

import com.syvevan.services.common.predef.Predef;

import java.io.IOException;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ForwardingFilter implements Filter {

    private final Logger log = LoggerFactory.getLogger(this.getClass());

    private String from;
    private String to;

    public ForwardingFilter() {
        // default construction
    }

    public ForwardingFilter(String from, String to) {
        this.from = from;
        this.to = to;
    }

    @Override
    public void init(FilterConfig filterConfig) throws ServletException {

        String fromOverride = filterConfig.getInitParameter("from");
        String toOverride = filterConfig.getInitParameter("to");
        // Init parameters win only when both are present; otherwise the constructor values are
        // required, so the no-argument constructor needs both parameters.
        if (fromOverride != null && toOverride != null) {
            from = fromOverride;
            to = toOverride;
        } else {
            Predef.requireNonNull(from, "'from' argument is required");
            Predef.requireNonNull(to, "'to' argument is required");
        }
    }

    @Override
    public void doFilter(ServletRequest request, ServletResponse response, FilterChain chain)
            throws IOException, ServletException {

        HttpServletRequest req = (HttpServletRequest) request;
        HttpServletResponse resp = (HttpServletResponse) response;

        // Example: URI "/app/old/x" with context path "/app" gives "/old/x"; with from "/old/(.*)"
        // and to "/new/$1", the request is forwarded to "/new/x".
        String path = req.getRequestURI().replaceFirst(req.getContextPath(), "");

        if (path.matches(from)) {
            String newPath = path.replaceFirst(from, to);
            log.debug("Forwarding from {} to {}", path, newPath);
            // The chain is not continued after a forward, so the remaining filters do not run for
            // the original request.
            req.getRequestDispatcher(newPath).forward(req, resp);
        } else {
            chain.doFilter(request, response);
        }
    }

    @Override
    public void destroy() {

    }
}
