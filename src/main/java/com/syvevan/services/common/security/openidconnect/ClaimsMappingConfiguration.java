package com.syvevan.services.common.security.openidconnect;

import java.util.Map;

/**
 * Which token claims become the principal's attributes and groups. Attribute values and groups
 * are key patterns over the flattened claims; groups may list several, comma-separated.
 */
public class ClaimsMappingConfiguration {

    private Map<String, String> attributes;
    private String groups = "groups";

    public Map<String, String> getAttributes() {
        return attributes;
    }

    public void setAttributes(Map<String, String> attributes) {
        this.attributes = attributes;
    }

    public String getGroups() {
        return groups;
    }

    public void setGroups(String groups) {
        this.groups = groups;
    }
}
