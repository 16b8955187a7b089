/*
 * Reads the user name from the container principal and the groups from the current WebLogic
 * security subject. Groups are the subject's principals that are WLSGroup instances; no user
 * attributes are provided.
 */
package com.syvevan.services.common.security.appserver.extractor;

import com.syvevan.services.common.security.appserver.pojo.UserAttributes;
import com.syvevan.services.common.security.exception.SecurityVendorException;

import java.security.Principal;
import java.util.ArrayList;
import java.util.List;

import javax.security.auth.Subject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import weblogic.security.Security;
import weblogic.security.spi.WLSGroup;

/**
 * Principal extractor implementation for Weblogic application server.
 * Implementation depends on third party Weblogic API and requires relevant jars on classpath to work correctly
 */
public class WebLogicPrincipalExtractor implements PrincipalExtractor {

    /**
     * Fetched lazily on the first extractGroups call and reused by later calls on the same
     * instance.
     */
    private Subject subject;
    private Principal principal;
    private static final Logger LOGGER = LoggerFactory.getLogger(WebLogicPrincipalExtractor.class);

    WebLogicPrincipalExtractor(Principal principal) {
        this.principal = principal;
    }

    @Override
    public String getPrincipalName() {
        return this.principal.getName();
    }

    @Override
    public List<String> extractGroups() {
        List<String> groups = new ArrayList<>();

        if (subject == null) {
            subject = Security.getCurrentSubject();
        }

        try {
            // Any exception while reading the principals, including one from a null subject, is
            // wrapped in SecurityVendorException.
            for (Principal wlPrincipal : subject.getPrincipals()) {
                if (wlPrincipal instanceof WLSGroup) {
                    groups.add(wlPrincipal.getName());
                }
            }
        } catch (Exception e) {
            throw new SecurityVendorException("Could not extract user groups for: " + getPrincipalName(), e);
        }

        // An empty result is an error rather than an empty list; this check sits outside the try,
        // so its exception is not wrapped again.
        if (groups.isEmpty()) {
            throw new SecurityVendorException("Subject doesn't contain WLSGroup principals for: " + getPrincipalName());
        }

        LOGGER.debug("Extracted groups={} for principal={}", groups, getPrincipalName());

        return groups;
    }

    @Override
    public UserAttributes extractUserAttributes() {
        return null;
    }
}
