/*
 * Holds shared string constants for a header name and for header and cookie name prefixes; the
 * class cannot be instantiated.
 */
package com.syvevan.services.common.rest.api;

public class Headers {
	
	private Headers(){
		//hiding constructor
	}
	
	public static final String CORRELATION_ID = "Request-id";
	public static final String HEADER_PREFIX = "X-HEADER-";
	public static final String COOKIE_PREFIX = "X-COOKIE-";
	public static final String HEADER_ASG_GEO_COORDINATES = "X-ASG-COORDINATES";
}
