/*
 * Holds two lists of name/value pairs bound from configuration, one for headers and one for
 * cookies. Each entry is a NameValue bean with a getter and setter for each part.
 */
package com.syvevan.services.common.security;

import java.util.ArrayList;
import java.util.List;

/**
 * Headers and cookies added to every outbound call made for a principal
 * (asg.security.external.headers[n].name/value, asg.security.external.cookies[n].name/value).
 */
public class SecurityExternalProperties {

    /**
     * Both lists start empty and mutable, so an application with nothing configured has zero
     * entries of either kind rather than null.
     */
    private List<NameValue> headers = new ArrayList<>();
    private List<NameValue> cookies = new ArrayList<>();

    public List<NameValue> getHeaders() {
        return headers;
    }

    public void setHeaders(List<NameValue> headers) {
        this.headers = headers;
    }

    public List<NameValue> getCookies() {
        return cookies;
    }

    public void setCookies(List<NameValue> cookies) {
        this.cookies = cookies;
    }

    /**
     * Both parts stay null until set, so an entry given only a name has a null value.
     */
    public static class NameValue {
        private String name;
        private String value;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getValue() {
            return value;
        }

        public void setValue(String value) {
            this.value = value;
        }
    }
}
