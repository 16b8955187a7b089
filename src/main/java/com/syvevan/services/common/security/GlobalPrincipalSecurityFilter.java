/*
 * Servlet filter that rejects requests without a global principal and otherwise prepares that
 * principal before the rest of the chain runs. The steps run in a fixed order on the shared
 * security context: default tenant, copying configured inbound headers into X-HEADER- metadata,
 * copying the name into ASG-USER-ID, then parsing the X-ASG-COORDINATES header. Each step stores
 * its result back in the subject, and later steps read what earlier ones stored.
 * ASGGenericClientFilter later reads this metadata and these coordinates to build outbound
 * headers.
 */
package com.syvevan.services.common.security;

import com.syvevan.services.common.security.helper.SecurityFiltersHelper;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.stream.Collectors;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.validation.ConstraintViolation;
import javax.validation.Validation;
import javax.validation.ValidationException;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.util.CollectionUtils;

public class GlobalPrincipalSecurityFilter implements Filter {

    private final Logger logger = LoggerFactory.getLogger(getClass());

    private final SecurityContext securityContext;
    private final SecurityConfiguration configuration;

    public GlobalPrincipalSecurityFilter(
            SecurityContext securityContext,
            SecurityConfiguration configuration) {

        this.securityContext = securityContext;
        this.configuration = configuration;
    }

    @Override
    public void init(FilterConfig filterConfig) {
    }

    @Override
    public void doFilter(ServletRequest request, ServletResponse response, FilterChain filterChain) throws IOException, ServletException {

        // Without a principal, the enricher acts on the response and a 401 is sent; the chain is
        // never called.
        if (!this.securityContext.getSubject().getGlobalPrincipal().isPresent()) {
            RequestEnricher requestEnricher = new RequestEnricher(request);
            requestEnricher.applyOnUnauthorizedActions(response);
            ((HttpServletResponse) response).sendError(HttpServletResponse.SC_UNAUTHORIZED);
            return;
        }

        // A null default tenant turns this step off.
        if (this.configuration.getDefaultTenant() != null) {
            /**
             * If it was not populated, we use the default one
             */
            String origTenant = this.securityContext.getSubject().getGlobalPrincipal().get().getTenant();
            // Only a missing tenant or the placeholder _ is replaced; any other tenant is kept.
            if (origTenant == null || "_".equals(origTenant)) {

                GlobalPrincipal orgPrincipal = this.securityContext.getSubject().getGlobalPrincipal().get();

                // toBuilder yields a new principal, so it must be stored back in the subject for
                // the later steps to see it.
                GlobalPrincipal newPrincipal = orgPrincipal.toBuilder()
                        .tenant(this.configuration.getDefaultTenant())
                        .build();
                this.securityContext.getSubject().setGlobalPrincipal(newPrincipal);
            }
        }

        // These steps call get() on the principal, which relies on the presence check at the top.
        extractRequestHeaders(request);

        syncNameWithUserId();

        // Any failure here, such as NumberFormatException for abc,1 or a ValidationException,
        // becomes a 400 and stops the chain; metadata changes made above remain in the subject.
        try {
            populateGeoCoordinates(request);
        } catch (Exception ex) {
            this.logger.error("Exception occurred when retrieving Geo-coordinates ", ex);
            ((HttpServletResponse) response).sendError(HttpServletResponse.SC_BAD_REQUEST, "Invalid Value Passed in X-ASG-COORDINATES request header.");
            return;
        }

        // Continues the chain with the updated subject.
        SecurityFiltersHelper.doFilterInContextOf(this.securityContext.getSubject(), request, response, filterChain, this.securityContext);
    }

    private void extractRequestHeaders(ServletRequest request) {
        // Same gating as the client filter: configured, enabled and at least one binding.
        if (null != this.configuration.getExtractRequestHeaders() && this.configuration.getExtractRequestHeaders().isEnabled() &&
                !CollectionUtils.isEmpty(this.configuration.getExtractRequestHeaders().getHeaders())) {
            HttpServletRequest httpRequest = (HttpServletRequest) request;
            GlobalPrincipal orgPrincipal = this.securityContext.getSubject().getGlobalPrincipal().get();
            Map<String, Object> metadata = orgPrincipal.getMetadata();
            // An empty map is swapped for a fresh HashMap, so writes succeed even if the original
            // empty map is read-only; a non-empty map is written in place.
            if (null != metadata && metadata.isEmpty()) {
                metadata = new HashMap<>();
            }
            Map<String, Object> finalMetadata = metadata;
            this.configuration.getExtractRequestHeaders().getHeaders().forEach(header -> {
                // A binding with inbound X-Tenant and outbound Tenant-Id stores the request's
                // X-Tenant value under X-HEADER-Tenant-Id; if the header is absent, nothing is
                // stored.
                String headerValue = httpRequest.getHeader(header.getInbound());
                if (null != headerValue) {
                    String key = "X-HEADER-" + header.getOutbound();
                    finalMetadata.put(key, headerValue);
                }
            });
            // The principal returned by setMetadata is the one stored back.
            GlobalPrincipal newPrincipal = orgPrincipal.setMetadata(metadata);
            this.securityContext.getSubject().setGlobalPrincipal(newPrincipal);
        }
    }

    private void populateGeoCoordinates(ServletRequest request) {

        HttpServletRequest httpRequest = (HttpServletRequest) request;

        // If the header is absent or empty, the principal's coordinates are left as they were.
        if (StringUtils.isNotEmpty(httpRequest.getHeader("X-ASG-COORDINATES"))) {
            GlobalPrincipal orgPrincipal = this.securityContext.getSubject().getGlobalPrincipal().get();

            GeoCoordinates geoCoordinates = extractGeoCoordinates(httpRequest.getHeader("X-ASG-COORDINATES"));

            // A default validator factory is built on each call that carries the header.
            Set<ConstraintViolation<GeoCoordinates>> constraintViolations = Validation.buildDefaultValidatorFactory()
                    .getValidator().validate(geoCoordinates);
            if (!constraintViolations.isEmpty()) {
                // The message joins entries of the form "field <path> <message>" with ", ".
                throw new ValidationException(joinConstraintViolations(constraintViolations));
            }

            GlobalPrincipal newPrincipal = orgPrincipal.toBuilder().geoCoordinates(geoCoordinates).build();
            this.securityContext.getSubject().setGlobalPrincipal(newPrincipal);
        }
    }

    /**
     * Only exactly two comma-separated parts are parsed, each trimmed: " 52.1 , 4.3 " gives (52.1,
     * 4.3). Any other count, such as 52.1 or 1,2,3, yields (0.0, 0.0), and a non-numeric part
     * throws NumberFormatException.
     */
    private GeoCoordinates extractGeoCoordinates(String geoCoordinates) {
        double latitude = 0.0;
        double longitude = 0.0;
        if (geoCoordinates != null) {
            String[] coordinates = geoCoordinates.split(",");
            if (coordinates.length == 2) {
                latitude = Double.parseDouble(coordinates[0].trim());
                longitude = Double.parseDouble(coordinates[1].trim());
            }
        }
        return new GeoCoordinates(latitude, longitude);
    }

    private <T> String joinConstraintViolations(Set<ConstraintViolation<T>> constraintViolations) {
        return constraintViolations.stream()
                .map(constraint -> "field " + constraint.getPropertyPath() + " " + constraint.getMessage())
                .collect(Collectors.joining(", "));
    }

    @Override
    public void destroy() {
    }

    /**
     * When enabled, stores the principal's name under ASG-USER-ID unless a non-null value is
     * already there, so an existing user id is kept.
     */
    private void syncNameWithUserId() {
        if (!this.configuration.isSyncNameWithUserId()) return;

        GlobalPrincipal globalPrincipal = this.securityContext.getSubject().getGlobalPrincipal().get();

        Map<String, Object> metadata = globalPrincipal.getMetadata();
        // The same empty-map swap as in extractRequestHeaders.
        if (null != metadata && metadata.isEmpty()) {
            metadata = new HashMap<>();
        }

        if (Objects.isNull(metadata.get("ASG-USER-ID"))) {
            metadata.put("ASG-USER-ID", globalPrincipal.getName());
            // The principal is replaced only when the key was added.
            GlobalPrincipal newPrincipal = globalPrincipal.setMetadata(metadata);
            this.securityContext.getSubject().setGlobalPrincipal(newPrincipal);
        }
    }
}
