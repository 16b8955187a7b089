/*
 * Holds a nested Content whose buffer length defaults to 0; setters return their own object for
 * chaining, and BaseResourceConfig passes the length to Jersey's content-length buffer property.
 */
package com.syvevan.services.toolkit;

public class AsgGenServiceProperties {

    public static class Content {
        private int bufferLength = 0;

        public int getBufferLength() {
            return bufferLength;
        }

        public Content setBufferLength(int bufferLength) {
            this.bufferLength = bufferLength;
            return this;
        }
    }

    private Content content = new Content();

    public Content getContent() {
        return content;
    }

    public AsgGenServiceProperties setContent(Content content) {
        this.content = content;
        return this;
    }
}
