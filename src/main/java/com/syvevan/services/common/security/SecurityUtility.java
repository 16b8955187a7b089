package com.syvevan.services.common.security;

import java.util.Enumeration;
import java.util.List;
import java.util.Objects;

import javax.servlet.http.HttpServletRequest;

public final class SecurityUtility {

    public static final String BEARER = "Bearer";

    /**
     * Searches Authorization headers first, then the Authorization request parameter. Each value
     * is split on commas, and the first element starting with "Bearer" wins. It returns null when
     * nothing matches.
     */
    public static String extractBearerToken(HttpServletRequest request) {

        {
            Enumeration<String> headers = request.getHeaders("Authorization");
            if (headers != null) {
                while (headers.hasMoreElements()) {
                    String value = headers.nextElement();
                    String elements[] = value.split(",");
                    /**
                     * Check for the value JWT token as a single Bearer token in the format
                     * <br><strong>Authorization</strong>: Bearer tokenValue
                     */
                    for (String element : elements) {
                        if (element.startsWith(BEARER)) {
                            String[] tokens = element.split(" ");
                            // The token is the second space-separated part, so "Bearer abc" gives
                            // "abc". An element after a comma that starts with a space does not
                            // match, and neither does "Bearer" with no token.
                            if (tokens.length > 1) {
                                return tokens[1];
                            }
                        }
                    }
                }
            }
        }

        {
            /**
             * Check for the value JWT token as a single Bearer parameter in the format
             * <br><strong>Authorization</strong>: Bearer tokenValue
             */
            String authParam = request.getParameter("Authorization");
            if (Objects.isNull(authParam)) {
                return null;
            } else {
                String elements[] = authParam.split(",");
                for (String element : elements) {
                    if (element.startsWith(BEARER)) {
                        String[] tokens = element.split(" ");
                        if (tokens.length > 1) {
                            return tokens[1];
                        }
                    }
                }
            }
        }

        return null;
    }

    /**
     * True if any pattern, with one trailing * removed, occurs anywhere in the URI. An empty list
     * gives false.
     */
    public static boolean requestURIMatch(String requestURI, List<String> configuredURIs) {

        return configuredURIs.stream().anyMatch(urlPattern -> {
            if (urlPattern.endsWith("*")) {
                return requestURI.contains(urlPattern.substring(0, urlPattern.length() - 1));
            }
            return requestURI.contains(urlPattern);
        });
    }

    /**
     * True only when the list contains requestHost exactly. An empty list gives false.
     */
    public static boolean requestHostMatch(String requestHost, List<String> configuredHosts) {
        return configuredHosts.stream().anyMatch(host -> {
            return configuredHosts.contains(requestHost);
        });
    }
}
