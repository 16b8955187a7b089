/*
 * Stand-in for the content server's API (data manager), which can't be had here: only the
 * members the toolkit's REST clients use.
 */
package com.syvevan.mobius.view.webtier.vdrnet.exceptions.archive.delete;

public class ArchiveDeleteException extends Exception {

    public ArchiveDeleteException(String message) {
        super(message);
    }
}
