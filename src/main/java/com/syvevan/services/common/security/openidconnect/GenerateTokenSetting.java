package com.syvevan.services.common.security.openidconnect;

import java.util.ArrayList;
import java.util.List;

/**
 * Outbound calls whose URL matches urlPatterns carry a service token of the named service token,
 * asked for with the given scopes.
 */
public class GenerateTokenSetting {

    private String name;
    private List<String> urlPatterns = new ArrayList<>();
    private List<String> scopes = new ArrayList<>();

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<String> getUrlPatterns() {
        return urlPatterns;
    }

    public void setUrlPatterns(List<String> urlPatterns) {
        this.urlPatterns = urlPatterns;
    }

    public List<String> getScopes() {
        return scopes;
    }

    public void setScopes(List<String> scopes) {
        this.scopes = scopes;
    }
}
