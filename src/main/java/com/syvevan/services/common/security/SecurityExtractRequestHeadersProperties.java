/*
 * Configuration for which inbound request headers to capture, what name to forward them under, and
 * which outbound URLs receive them. GlobalPrincipalSecurityFilter reads each binding's inbound
 * header from the request and stores its value under the outbound name. ASGGenericClientFilter
 * looks bindings up by outbound name and uses their URL patterns to decide whether to send the
 * header. Both act only when enabled is true and the list is non-empty.
 */
package com.syvevan.services.common.security;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

import org.apache.commons.lang3.StringUtils;

public class SecurityExtractRequestHeadersProperties {

    /**
     * Off by default, so nothing is extracted or URL-filtered until it is set.
     */
    boolean enabled = false;
    List<BoundParams> headers = new ArrayList<>();

    /**
     * One header binding: the inbound name, an optional outbound name, and URL patterns.
     */
    public static class BoundParams {
        //inbound Header
        private String inbound;

        //outbound Header
        private String outbound;

        //URL patterns (a trailing * matches any suffix) limiting the outbound requests that receive the header
        private List<String> outboundUrlPatterns = Collections.singletonList("/*");


        /**
         * Name of the header passed to the service for retrieving the value
         *
         * @return the inbound header name
         */
        public String getInbound() {
            return inbound;
        }

        public void setInbound(String inbound) {
            this.inbound = inbound;
        }

        /**
         * If not set, inbound name would be used. If set, this header would be set on outbound request
         *
         * @return the outbound header name
         */
        public String getOutbound() {
            // A null or empty outbound falls back to inbound, so a binding with only inbound
            // X-Tenant is forwarded as X-Tenant.
            if (StringUtils.isNotEmpty(outbound)) {
                return outbound;
            } else {
                return inbound;
            }
        }

        public void setOutbound(String outbound) {
            this.outbound = outbound;
        }

        public List<String> getOutboundUrlPatterns() {
            return outboundUrlPatterns;
        }

        public void setOutboundUrlPatterns(List<String> outboundUrlPatterns) {
            // An empty list removes the URL restriction, because the client filter only checks
            // non-empty lists.
            this.outboundUrlPatterns = outboundUrlPatterns;
        }

        @Override
        public boolean equals(final Object o) {
            if (this == o) {
                return true;
            }
            if (!(o instanceof BoundParams)) {
                return false;
            }
            final BoundParams that = (BoundParams) o;
            // Compares the derived outbound name, so a binding with outbound unset equals one
            // whose outbound is set to the inbound name.
            return Objects.equals(getInbound(), that.getInbound()) && Objects.equals(getOutbound(), that.getOutbound())
                    && Objects.equals(getOutboundUrlPatterns(), that.getOutboundUrlPatterns());
        }

        @Override
        public int hashCode() {
            // Uses the same getters as equals, so equal bindings hash alike.
            return Objects.hash(getInbound(), getOutbound(), getOutboundUrlPatterns());
        }

        @Override
        public String toString() {
            // Prints the raw outbound field, which may be null, not the fallback that getOutbound
            // returns.
            return "BoundParams{" + "inbound='" + inbound + '\'' + ", outbound='" + outbound + '\''
                    + ", outboundUrlPatterns=" + outboundUrlPatterns + '}';
        }
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public List<BoundParams> getHeaders() {
        return headers;
    }

    public void setHeaders(List<BoundParams> headers) {
        this.headers = headers;
    }

    @Override
    public boolean equals(final Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof SecurityExtractRequestHeadersProperties)) {
            return false;
        }
        final SecurityExtractRequestHeadersProperties that = (SecurityExtractRequestHeadersProperties) o;
        // List equality is order-sensitive, so the same bindings in another order are not equal.
        return enabled == that.enabled && Objects.equals(headers, that.headers);
    }

    @Override
    public int hashCode() {
        return Objects.hash(enabled, headers);
    }

    @Override
    public String toString() {
        return "SecurityExtractRequestHeadersProperties{" + "enabled=" + enabled + ", headers=" + headers + '}';
    }
}
