/*
 * Rebuilds the caller's global principal on the receiving side from a bearer token produced by
 * EncryptedConnectionClientSecurityFilter, then runs the rest of the chain through
 * SecurityFiltersHelper in the context of the resulting subject. A token is accepted only if it is
 * wrapped as ENC(...), decrypts with the global key, and its timestamp plus the configured expiry
 * still lies ahead. If any check fails, the chain still runs with a subject that has no global
 * principal. A request whose subject already has a global principal passes straight through.
 */
package com.syvevan.services.common.security.encryptedconnection;

import com.syvevan.services.common.encryption.CypherException;
import com.syvevan.services.common.encryption.CypherFacade;
import com.syvevan.services.common.security.AsgPrincipal;
import com.syvevan.services.common.security.AsgSubject;
import com.syvevan.services.common.security.SecurityConfiguration;
import com.syvevan.services.common.security.SecurityContext;
import com.syvevan.services.common.security.SecurityUtility;
import com.syvevan.services.common.security.helper.SecurityFiltersHelper;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.time.Instant;
import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;

import org.apache.commons.lang3.StringUtils;
import org.keyczar.exceptions.KeyczarException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class EncryptedConnectionSecurityFilter implements Filter {

    private final EncryptedConnectionSecurityConfiguration encryptionConfiguration;
    private final SecurityContext securityContext;
    private final ObjectMapper objectMapper;
    private final SecurityConfiguration configuration;
    private final Logger logger = LoggerFactory.getLogger(this.getClass());

    public EncryptedConnectionSecurityFilter(
            final EncryptedConnectionSecurityConfiguration encryptionConfiguration,
            final SecurityContext securityContext, final ObjectMapper objectMapper,
            SecurityConfiguration securityConfiguration) {
        this.encryptionConfiguration = encryptionConfiguration;
        this.securityContext = securityContext;
        this.objectMapper = objectMapper;
        this.configuration = securityConfiguration;
    }

    @Override
    public void init(final FilterConfig filterConfig) throws ServletException {

    }

    @Override
    public void doFilter(final ServletRequest request, final ServletResponse servletResponse,
                         final FilterChain filterChain) throws IOException, ServletException {

        // An existing global principal is kept as it is, and no token is read.
        if (securityContext.getSubject().getGlobalPrincipal().isPresent()) {
         logger.debug("Encrypted connection: Global principal is already present");
            filterChain.doFilter(request, servletResponse);
          return;
        }

        // Starts empty, and is passed on unchanged whenever the token is missing, rejected,
        // expired or fails to decrypt.
        AsgSubject subject = new AsgSubject();
        try {
            String bearerToken = SecurityUtility.extractBearerToken((HttpServletRequest) request);
            logger.debug("Extracted bearer token from request header");
            // Only the global settings' key is used for decryption, so getGlobal must be non-null.
            // The cypher is built before the token is checked, even when no token is present.
            CypherFacade encWrapper = EncryptedConnectionSecurityUtility
                    .getKeyczarEncWrapperCypherFacade(encryptionConfiguration.getGlobal().getEncryptionKey());
            if (StringUtils.isNotEmpty(bearerToken) && isAcceptableText(bearerToken)) {
                String decrypt = encWrapper.decrypt(bearerToken);
                logger.debug("Decrypted bearer token using encryption key from configuration");
                if (StringUtils.isNotEmpty(decrypt)) {
                    // Splitting with a limit of two keeps any :: inside the JSON in the second
                    // part. data[0] must parse as a long, and a NumberFormatException, like a
                    // Jackson read failure, is not caught by the handler below.
                    String[] data = decrypt.split("::", 2);
                    // With an expiry of 300 seconds, a token stamped at time T is accepted until
                    // just before T plus 300 seconds. At exactly that moment isBefore is false,
                    // and the request is treated as expired.
                    LocalDateTime localDateTimeWithExpiryBuffer = LocalDateTime
                            .ofInstant(Instant.ofEpochMilli(Long.parseLong(data[0])), ZoneOffset.UTC)
                            .plusSeconds(encryptionConfiguration.getExpiryTimeInSeconds());
                    if (LocalDateTime.now(ZoneOffset.UTC).isBefore(localDateTimeWithExpiryBuffer)) {
                        logger.debug("Request is within the expiry time buffer");
                        // Groups and metadata are taken from the token as sent, while the tenant
                        // comes from getTenantInfo, which may replace it.
                        EncryptedPrincipal globalPrincipal = objectMapper.readValue(data[1], EncryptedPrincipal.class);
                        subject.setGlobalPrincipal(
                                AsgPrincipal.global()
                                    .name(globalPrincipal.getName())
                                    .groups(globalPrincipal.getGroups())
                                    .tenant(getTenantInfo(globalPrincipal))
                                    .metadata(globalPrincipal.getMetadata())
                                    .build());
                        logger.info("ASG Subject is created");
                    } else {
                        logger.info("Request time limit is exceeded");
                    }
                }
            }
        } catch (KeyczarException | CypherException e) {
            // Decryption and key failures only log a warning, and the chain still runs with the
            // subject that has no global principal.
            logger.warn(e.getMessage(), e);
        }
        SecurityFiltersHelper.doFilterInContextOf(subject, request,
                                                  servletResponse, filterChain, securityContext);
    }

    /**
     * With useDefaultTenant set, the token's tenant is ignored in favour of the configured default
     * tenant, or _ when that default is null or empty. Otherwise the token's own tenant is used,
     * and it may be null.
     */
    private String getTenantInfo(EncryptedPrincipal globalPrincipal) {
        String tenant;
        if (encryptionConfiguration.isUseDefaultTenant()){
            if (StringUtils.isNotEmpty(configuration.getDefaultTenant())) {
                tenant = configuration.getDefaultTenant();
                logger.debug("tenant: {} useDefaultTenant: {}", configuration.getDefaultTenant(),
                             encryptionConfiguration.isUseDefaultTenant());
            } else {
                tenant = "_";
                logger.debug("tenant: {} useDefaultTenant: {}", "_", encryptionConfiguration.isUseDefaultTenant());
            }
        } else {
            tenant = globalPrincipal.getTenant();
            logger.debug("tenant: {} useDefaultTenant: {}", globalPrincipal.getTenant(), encryptionConfiguration
                    .isUseDefaultTenant());
        }
        return tenant;
    }

    @Override
    public void destroy() {

    }

    /**
     * Checks only the ENC( prefix and the ) suffix. The whole wrapped string is what gets passed
     * to decrypt.
     */
    public boolean isAcceptableText(String text) {
        return (text != null && text.startsWith("ENC(") && text.endsWith(")"));
    }

    /**
     * Jackson target for the JSON half of the token. The constructor sets an empty groups list and
     * an empty metadata map, so fields missing from the JSON come out empty rather than null.
     */
    private static class EncryptedPrincipal {
        private String name;
        private List<String> groups;
        private String tenant;
        private Map<String,Object> metadata;

        public EncryptedPrincipal() {
            this.groups = new ArrayList<>();
            this.metadata = new HashMap<>();
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public List<String> getGroups() {
            return groups;
        }

        public void setGroups(List<String> groups) {
            this.groups = groups;
        }

        public String getTenant() {
            return tenant;
        }

        public void setTenant(String tenant) {
            this.tenant = tenant;
        }

        public Map<String, Object> getMetadata() {
            return metadata;
        }

        public void setMetadata(Map<String, Object> metadata) {
            this.metadata = metadata;
        }

        /**
         * Equality and hash cover all four fields, compared with Objects.equals so that null
         * fields are handled.
         */
        @Override
        public boolean equals(final Object o) {
            if (this == o) { return true; }
            if ((o == null) || (getClass() != o.getClass())) { return false; }
            final EncryptedPrincipal that = (EncryptedPrincipal)o;
            return Objects.equals(this.name, that.name) &&
                    Objects.equals(this.groups, that.groups) &&
                    Objects.equals(this.tenant, that.tenant) &&
                    Objects.equals(this.metadata, that.metadata);
        }

        @Override
        public int hashCode() {
            return Objects.hash(name, groups, tenant, metadata);
        }
    }
}
