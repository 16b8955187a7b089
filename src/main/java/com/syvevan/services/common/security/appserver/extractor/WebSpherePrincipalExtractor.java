package com.syvevan.services.common.security.appserver.extractor;

import com.syvevan.services.common.security.appserver.pojo.UserAttributes;
import com.syvevan.services.common.security.exception.SecurityVendorException;
import com.ibm.websphere.security.UserRegistry;
import com.ibm.websphere.security.WSSecurityException;
import com.ibm.websphere.security.auth.WSSubject;
import com.ibm.websphere.security.cred.WSCredential;
import com.ibm.websphere.security.web.WebSecurityHelper;
import com.ibm.wsspi.security.registry.RegistryHelper;

import java.security.Principal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

import javax.naming.InitialContext;
import javax.naming.NamingException;
import javax.security.auth.Subject;
import javax.security.auth.login.CredentialExpiredException;
import javax.servlet.http.Cookie;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * WebSphere users are subject to group mapping in the ASG system The following construct attempts to encapsulate that
 * requirement into this extractor
 */
public class WebSpherePrincipalExtractor implements PrincipalExtractor {

    private Principal principal;
    private Subject callerSubject;

    private static final Logger LOGGER = LoggerFactory.getLogger(WebSpherePrincipalExtractor.class);

    // This is a prefix in the cn of the group name that Websphere uses including the "cn=" value that will not be
    // required by services to take action according to the ASG security model
    private static final String GROUP_NAME_PREFIX = "/cn=";
    private static final String COMMA_SEPARATOR = ",";
    private static final String LTPA_KEY_NAME = "LtpaToken2";

    /**
     * The principal only supplies the name used in logs and error messages. Groups come from the
     * caller subject, which is either injected through setCallerSubject or fetched on first use.
     */
    WebSpherePrincipalExtractor(final Principal principal) { this.principal = principal; }

    /**
     * {@inheritDoc}
     */
    @Override
    public String getPrincipalName() { return this.principal.getName(); }

    /**
     * When this is left unset, extractGroups falls back to WSSubject.getCallerSubject() and stores
     * that subject here.
     */
    void setCallerSubject(final Subject subject) { this.callerSubject = subject; }

    /**
     * {@inheritDoc}
     */
    @Override
    public List<String> extractGroups() {
        List<String> groups = new ArrayList<>();
        try {

            // The looked-up subject is kept in the field, so later calls on this instance,
            // including lookupForGroupName, reuse it.
            if (callerSubject == null) {
                callerSubject = WSSubject.getCallerSubject();
            }
            Set<WSCredential> credentials = callerSubject.getPublicCredentials(WSCredential.class);
            // there should always only be one credential
            if ((credentials.size() > 1) || credentials.isEmpty()) {
                throw new SecurityVendorException("Expected one WSCredential, found " + credentials.size());
            }
            WSCredential credential = credentials.iterator().next();

            List groupIds = credential.getGroupIds();
            LOGGER.debug("Found groups={} for principal={}", groupIds, getPrincipalName());
            for (Object groupId : groupIds) {
                LOGGER.trace("Found groupId={} for principal={}", groupId, getPrincipalName());
                // Each raw id is reduced to a bare name by parseGroup. An id without any "/"
                // becomes null, and that null is still added to the list.
                String group = parseGroup(groupId.toString());
                LOGGER.trace("Parsed group={} for principal={}", group, getPrincipalName());
                groups.add(group);
            }
        } catch (WSSecurityException | CredentialExpiredException e) {
            LOGGER.error("Could not extract user groups for: : {}", getPrincipalName(), e);
            throw new SecurityVendorException("Could not extract user groups for: "
                                                      + getPrincipalName(), e);
        }
        LOGGER.debug("Formatted groups={} for principal={}", groups, getPrincipalName());

        return groups;
    }

    public List<String> lookupForGroupName() {
        InitialContext userRegistryContext = null;
        try {
            // This reads the field directly. A null subject, or one with no credential, lands in
            // the catch below and yields an empty list.
            Set<WSCredential> credentials = callerSubject.getPublicCredentials(WSCredential.class);
            WSCredential credential = credentials.iterator().next();
            String securityName = credential.getSecurityName();
            UserRegistry userReg = RegistryHelper.getUserRegistry(null);
            if (userReg != null) {
                if (LOGGER.isDebugEnabled()) {
                    LOGGER.debug("Determining WebSphere groups for user ={} using WebSphere UserRegistry ={} ",
                                 securityName, userReg);
                }

                List<String> groupsFromUserRegistry = userReg.getGroupsForUser(securityName);
                // A null result from the registry becomes an empty list, so callers never receive
                // null from this path.
                return Optional.ofNullable(groupsFromUserRegistry).orElse(Collections.emptyList());

            }
        } catch (Exception exception) {
            // Every failure is logged and swallowed. The caller gets an empty list, the same as
            // when no registry is returned.
            LOGGER.error("Exception occurred while looking up groups for user", exception);
        } finally {
            try {
                if (userRegistryContext != null) {
                    userRegistryContext.close();
                }
            } catch (NamingException namingException) {
                LOGGER.debug("Exception occurred while closing context",namingException);
            }
        }
        return new ArrayList<>();
    }

    @Override
    public UserAttributes extractUserAttributes() {
        // WebSphere doesn't provide this functionality
        return null;
    }

    @Override
    public Optional<Map<String,Object>> extractMetaData() {
        Map<String,Object> metadata = new HashMap<>();
        try {
            String[] attributes = new String[1];
            attributes[0] = "com.ibm.wsspi.security.cred.cacheKey";
            Cookie ltpaToken = WebSecurityHelper.getSSOCookieFromSSOTokenWithoutAttrs(attributes);
            metadata.put(LTPA_KEY_NAME, ltpaToken);
            // The map always holds the LtpaToken2 entry, so the Optional is always present.
            return Optional.ofNullable(metadata);
        } catch (NoSuchMethodException e) {
            // if version of websphere doesn't support getSSOCookieFromSSOTokenWithoutAttrs use previous method
            Cookie ltpaToken = null;
            // This fallback runs only when the newer helper method is absent at runtime. Any other
            // failure from the first call goes to the generic catch below.
            try {
                ltpaToken = WebSecurityHelper.getSSOCookieFromSSOToken();
            } catch (Exception ex) {
                throw new SecurityVendorException("Could not extract metadata for: "
                                                          + getPrincipalName(), ex);
            }
            metadata.put(LTPA_KEY_NAME, ltpaToken);
            return Optional.ofNullable(metadata);

        } catch (Exception e) {
            throw new SecurityVendorException("Could not extract metadata for: " + getPrincipalName(), e);
        }
    }

    /**
     * This could be the most fragile part of this extractor. The group ids returned from Websphere are in a complicated
     * format that must be parsed according to a specific rules. The group strings seem to be defined as a hierarchical
     * structure of cn values separated by "/".
     *
     * The Group Parsing rules are: 1. Find the first occurring "/cn=" (in lower or upper case) 2. The
     * portion after this "/cn=" string to the first comma is the group name 3. If no "/cn=" exists, then the
     * portion after the first "/" to the first comma is the group name 4. Without any "/" no group name is found.
     * This will handle the hierarchical nature of the groups and also the CN prefix.
     */
    private String parseGroup(final String groupId) {

        // The case-sensitive "/cn=" check comes first, then "/CN=". A mixed case such as "/Cn="
        // falls through to the plain "/" rule.
        String groupPrefix;
        // publicly defined groups (this is the most common)
        if (groupId.contains(GROUP_NAME_PREFIX)) {
            groupPrefix = GROUP_NAME_PREFIX;
        }
        // groups which are uppercase will be handled with this option
        else if (groupId.contains(GROUP_NAME_PREFIX.toUpperCase())) {
            groupPrefix = GROUP_NAME_PREFIX.toUpperCase();
        }
        // internal scoped user-defined groups scenario
        else if (groupId.contains("/")) {
            groupPrefix = "/";
        } else {
            return null;
        }
        // indexOf finds the first occurrence of the prefix. For example, "a/cn=x/cn=y,z" starts
        // after index 4 and yields "x/cn=y". With the "/" rule, "g:/local/team" yields
        // "local/team".
        int start = groupId.indexOf(groupPrefix) + groupPrefix.length();
        // A comma must lie strictly after start to end the name. For "x/cn=,a" the comma sits at
        // start, so the name runs to the end and is ",a".
        int end = (groupId.indexOf(COMMA_SEPARATOR, start) > start) ? groupId.indexOf(COMMA_SEPARATOR, start) :
                groupId.length();

        return groupId.substring(start, end);
    }
}
