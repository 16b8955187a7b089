/*
 * Holds one HashUtil per thread, which every Link constructor reads to rewrite hrefs; getHashUtil
 * returns null until setHashUtil runs on that thread, and again after clear.
 */
package com.syvevan.services.common.hateoas;

public class HashUtilHolder {
    
    private HashUtilHolder() {}

    private static final ThreadLocal<HashUtil> threadLocal = ThreadLocal.withInitial(() -> null);

    public static void setHashUtil(HashUtil hashUtil) {
        threadLocal.set(hashUtil);
    }

    public static HashUtil getHashUtil() {
        return threadLocal.get();
    }
    
    public static void clear() {
        threadLocal.remove();
    }


}
