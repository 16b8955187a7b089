/*
 * Stand-in for the content server's licensing API, a licence server that can't be had here.
 */
package com.mobius.licensingapi;

public class LicenseException extends Exception {

    public LicenseException(String message) {
        super(message);
    }
}
