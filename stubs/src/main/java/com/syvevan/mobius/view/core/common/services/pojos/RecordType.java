/*
 * Stand-in for the content server's API (repositories), which can't be had here: only the
 * members the toolkit's REST clients use.
 */
package com.syvevan.mobius.view.core.common.services.pojos;

public class RecordType {
}
