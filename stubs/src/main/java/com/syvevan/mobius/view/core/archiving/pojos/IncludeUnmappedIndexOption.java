/*
 * Stand-in for the content server's API (archive write), which can't be had here: only the
 * members the toolkit's REST clients use.
 */
package com.syvevan.mobius.view.core.archiving.pojos;

public enum IncludeUnmappedIndexOption {

    INCLUDE,
    EXCLUDE
}
