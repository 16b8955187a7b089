/*
 * A servlet filter that redirects any request whose context-relative path fully matches the
 * regular expression "from" to a path rewritten with "to", and passes every other request down the
 * chain. The patterns come from the constructor or from the "from" and "to" init parameters. The
 * init parameters replace the constructor values only when both are present; otherwise init checks
 * the constructor values instead. Because the rewrite uses replaceFirst, "to" may refer to groups
 * captured by "from", such as $1.
 */
package com.syvevan.services.toolkit;

import com.syvevan.services.common.predef.Predef;
import com.syvevan.services.common.utils.CleanserUtils;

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

public class RedirectionFilter implements Filter {

    private final Logger log = LoggerFactory.getLogger(this.getClass());

    private String from;
    private String to;

    /**
     * Leaves from and to null, so both init parameters must be supplied.
     */
    public RedirectionFilter() {

    }

    public RedirectionFilter(String from, String to) {
        this.from = Predef.requireNonNull(from, "'from' argument is required");
        this.to = Predef.requireNonNull(to, "'to' argument is required");
    }

    @Override
    public void init(FilterConfig filterConfig) throws ServletException {
        String fromOverride = filterConfig.getInitParameter("from");
        String toOverride = filterConfig.getInitParameter("to");
        if (fromOverride != null && toOverride != null) {
            from = fromOverride;
            to = toOverride;
        }else{
            Predef.requireNonNull(from, "'from' argument is required");
            Predef.requireNonNull(to, "'to' argument is required");
        }
    }

    @Override
    public void doFilter(ServletRequest request, ServletResponse response, FilterChain chain)
            throws IOException, ServletException {
        HttpServletRequest req = (HttpServletRequest) request;
        HttpServletResponse resp = (HttpServletResponse) response;
        // Strips the context path, so patterns see only the path within the application: URI
        // "/app/old/x" with context "/app" gives "/old/x".
        String path = req.getRequestURI().replaceFirst(req.getContextPath(), "");

        // Example: with from "/old/(.*)" and to "/new/$1", "/old/x?q=1" redirects to
        // "/app/new/x?q=1". The query string is added back because getRequestURI omits it.
        if (path.matches(from)) {
            String newPath = path.replaceFirst(from, to);
            if(req.getQueryString()!=null){
                newPath += "?" + req.getQueryString();
            }
            log.debug("Redirecting from {} to {}", path, newPath);
            resp.sendRedirect(CleanserUtils.customStringCleanser(req.getContextPath() + newPath));
        } else {
            chain.doFilter(request, response);
        }
    }

    @Override
    public void destroy() {

    }

}
