package com.syvevan.services.common.discovery;

/**
 * Thrown when service discovery cannot give an instance for a service.
 */
public class DiscoveryException extends RuntimeException {

				public DiscoveryException(String message) {
								super(message);
				}
}
