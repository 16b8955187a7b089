/*
 * Holds one JAX-RS client request filter with a Spring order value, so configuration can collect
 * these beans and sort their filters.
 */
package com.syvevan.services.toolkit;

import javax.ws.rs.client.ClientRequestFilter;

import org.springframework.core.Ordered;

public class ClientFilterRegistrationBean implements Ordered{

	/**
	 * Defaults to 1 when no order is set.
	 */
	private int order = 1;
	private ClientRequestFilter clientRequestFilter;

	@Override
	public int getOrder() {
		return order;
	}
	
	public void setOrder(int order) {
		this.order = order;
	}

	public ClientRequestFilter getClientRequestFilter() {
		return clientRequestFilter;
	}

	public void setClientRequestFilter(ClientRequestFilter clientRequestFilter) {
		this.clientRequestFilter = clientRequestFilter;
	}
	
}
