/*
 * Stand-in for the content server's API (DB XML), which can't be had here: only the
 * members the toolkit's REST clients use.
 */
package com.syvevan.mobius.view.webtier.vdrnet.pojos.dbxmlentities;

public class MobiusDBXmlOptions {

    private String serverLogLevel;
    private boolean nonExclusiveMode;

    public String getServerLogLevel() {
        return serverLogLevel;
    }

    public void setServerLogLevel(String serverLogLevel) {
        this.serverLogLevel = serverLogLevel;
    }

    public boolean isNonExclusiveMode() {
        return nonExclusiveMode;
    }

    public void setNonExclusiveMode(boolean nonExclusiveMode) {
        this.nonExclusiveMode = nonExclusiveMode;
    }
}
