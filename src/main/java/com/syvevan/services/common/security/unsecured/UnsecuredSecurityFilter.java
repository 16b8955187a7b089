/*
 * Gives each request a global principal built from the configured username and tenant, for
 * deployments without real authentication. A request that already carries a global principal
 * passes through unchanged. Otherwise a new subject is created and the rest of the chain runs
 * through SecurityFiltersHelper with that subject and the shared security context.
 */
package com.syvevan.services.common.security.unsecured;

import com.syvevan.services.common.security.AsgPrincipal;
import com.syvevan.services.common.security.AsgSubject;
import com.syvevan.services.common.security.SecurityContext;
import com.syvevan.services.common.security.helper.SecurityFiltersHelper;

import java.io.IOException;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;

/**
 * The Class UnsecuredSecurityFilter.
 *
 */
public class UnsecuredSecurityFilter implements Filter {

	/** The security context. */
	private final SecurityContext securityContext;

	/** The config. */
	private final UnsecuredConfiguration config;

	/**
	 * Instantiates a new unsecured security filter.
	 *
	 * @param securityContext  the security context
	 * @param config the config
	 */
	public UnsecuredSecurityFilter(SecurityContext securityContext,
			UnsecuredConfiguration config) {
		this.securityContext = securityContext;
		this.config = config;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see javax.servlet.Filter#init(javax.servlet.FilterConfig)
	 */
	@Override
	public void init(FilterConfig filterConfig) {
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see javax.servlet.Filter#doFilter(javax.servlet.ServletRequest,
	 * javax.servlet.ServletResponse, javax.servlet.FilterChain)
	 */
	@Override
	public void doFilter(ServletRequest request, ServletResponse response,
			FilterChain chain) throws IOException, ServletException {
		
		// An identity set earlier on this request's subject is kept and never replaced by the
		// configured one.
		if(securityContext.getSubject().getGlobalPrincipal().isPresent()) {
			chain.doFilter(request, response);
			return;
		}
		
		AsgSubject subject = new AsgSubject();
		// Username and tenant come straight from UnsecuredConfiguration, so every request given an
		// identity here gets the same principal.
		subject.setGlobalPrincipal(AsgPrincipal.global()
				.name(config.getUsername()).tenant(config.getTenant()).build());

		// On this path the filter does not call chain.doFilter itself. The helper receives the
		// chain along with the new subject and the security context.
		SecurityFiltersHelper.doFilterInContextOf(subject,request, response, chain,securityContext);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see javax.servlet.Filter#destroy()
	 */
	@Override
	public void destroy() {
	}
}
