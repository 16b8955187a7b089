/*
 * Stand-in for the content server's API (DB XML), which can't be had here: only the
 * members the toolkit's REST clients use.
 */
package com.syvevan.mobius.view.webtier.vdrnet.pojos.dbxmlentities;

public class MobiusDBXmlResult {

    private final MobiusDBXmlStatus operationStatus;
    private final String serverLogs;
    private final String mobiusDbXml;

    private MobiusDBXmlResult(Builder builder) {
        this.operationStatus = builder.operationStatus;
        this.serverLogs = builder.serverLogs;
        this.mobiusDbXml = builder.mobiusDbXml;
    }

    public static Builder builder() {
        return new Builder();
    }

    public MobiusDBXmlStatus getOperationStatus() {
        return operationStatus;
    }

    public String getServerLogs() {
        return serverLogs;
    }

    public String getMobiusDbXml() {
        return mobiusDbXml;
    }

    public static class Builder {
        private MobiusDBXmlStatus operationStatus;
        private String serverLogs;
        private String mobiusDbXml;

        public Builder operationStatus(MobiusDBXmlStatus operationStatus) {
            this.operationStatus = operationStatus;
            return this;
        }

        public Builder serverLogs(String serverLogs) {
            this.serverLogs = serverLogs;
            return this;
        }

        public Builder mobiusDbXml(String mobiusDbXml) {
            this.mobiusDbXml = mobiusDbXml;
            return this;
        }

        public MobiusDBXmlResult build() {
            return new MobiusDBXmlResult(this);
        }
    }
}
