/*
 * Stand-in for IBM WebSphere's security API, which runs only inside that application server.
 * Only the members the toolkit calls; answers come from the JAAS Subject of the calling thread.
 */
package com.ibm.websphere.security;

public class WSSecurityException extends Exception {

    public WSSecurityException(String message) {
        super(message);
    }
}
