/*
 * Holds one process-wide mutable flag, showLogs, which starts as true.
 */
package com.syvevan.services.mobius.common.util;

public class MapperSettings {

    public static boolean showLogs = true;

}
