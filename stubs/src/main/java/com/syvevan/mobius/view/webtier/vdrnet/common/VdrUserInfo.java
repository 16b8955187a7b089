/*
 * Stand-in for the content server's API (data manager), which can't be had here: only the
 * members the toolkit's REST clients use.
 */
package com.syvevan.mobius.view.webtier.vdrnet.common;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

public class VdrUserInfo {

    private String recipient;
    private String password;

    public String getRecipient() {
        return recipient;
    }

    public void setRecipient(String recipient) {
        this.recipient = recipient;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    /**
     * The vdr-authorization header value: recipient:password, Base64 encoded.
     */
    public String getVdrAuthHeaderValue() {
        String credentials = recipient + ":" + (password == null ? "" : password);
        return Base64.getEncoder().encodeToString(credentials.getBytes(StandardCharsets.UTF_8));
    }
}
