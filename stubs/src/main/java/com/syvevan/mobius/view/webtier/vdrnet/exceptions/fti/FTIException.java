/*
 * Stand-in for the content server's API (data manager), which can't be had here: only the
 * members the toolkit's REST clients use.
 */
package com.syvevan.mobius.view.webtier.vdrnet.exceptions.fti;

public class FTIException extends RuntimeException {

    public FTIException(String message) {
        super(message);
    }
}
