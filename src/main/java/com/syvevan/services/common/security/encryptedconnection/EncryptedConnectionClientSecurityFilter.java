/*
 * Attaches an encrypted bearer token carrying the caller's global principal to outgoing JAX-RS
 * client requests whose path and host match the encrypted-connection configuration. The filter
 * first looks for a matching service entry and falls back to the global entry only when none
 * matched. It sends a header only when a pattern matched and a non-empty key was found. The token
 * joins the current epoch milliseconds and the principal's JSON with ::, and is encrypted with a
 * CypherFacade built from the chosen key; EncryptedConnectionSecurityFilter reverses this.
 */
package com.syvevan.services.common.security.encryptedconnection;

import com.syvevan.services.common.encryption.CypherException;
import com.syvevan.services.common.encryption.CypherFacade;
import com.syvevan.services.common.exceptions.InternalErrorException;
import com.syvevan.services.common.security.GlobalPrincipal;
import com.syvevan.services.common.security.SecurityContext;
import com.syvevan.services.common.security.SecurityUtility;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.util.List;
import java.util.Objects;
import java.util.Optional;

import javax.ws.rs.client.ClientRequestContext;
import javax.ws.rs.client.ClientRequestFilter;
import javax.ws.rs.core.HttpHeaders;
import javax.ws.rs.ext.Provider;

import org.apache.commons.lang3.StringUtils;
import org.keyczar.exceptions.KeyczarException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Provider
public class EncryptedConnectionClientSecurityFilter implements ClientRequestFilter {

    /**
     * Limit in bytes on the encrypted token; 7168 is 7 × 1024. A larger token is rebuilt once
     * without groups, and the second token is sent whatever its size.
     */
    private static final int MAX_TOKEN_SIZE = 7168;

    private final SecurityContext securityContext;
    private final EncryptedConnectionSecurityConfiguration encryptionConfiguration;
    private final ObjectMapper objectMapper;
    private final Logger logger = LoggerFactory.getLogger(this.getClass());

    public EncryptedConnectionClientSecurityFilter(final SecurityContext securityContext,
                                                   final EncryptedConnectionSecurityConfiguration  encryptionConfiguration,
                                                   final ObjectMapper objectMapper) {
        this.securityContext = securityContext;
        this.encryptionConfiguration = encryptionConfiguration;
        this.objectMapper = objectMapper;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void filter(final ClientRequestContext requestContext) throws IOException {
        securityContext.getSubject().getGlobalPrincipal().ifPresent(globalPrincipal -> {
            try {
                logger.debug("Inside encrypted connection client filter");
                if (Objects.nonNull(encryptionConfiguration)) {
                    logger.debug("Encryption configuration is present( {} )", encryptionConfiguration);
                    String encryptionKey = "";
                    boolean uriMatch = false;
                    final String host = requestContext.getUri().getHost();
                    final String path = requestContext.getUri().getPath();
                    final List<EncryptedConnectionSecurityConfiguration.EncryptedConnectionSettings> service =
                            encryptionConfiguration.getService();
                    if (Objects.nonNull(service) && !service.isEmpty()) {
                        // Service entries are tried in list order, and the first whose url
                        // patterns match the path wins. An entry with an empty hosts list matches
                        // every host; otherwise the request host must match one of its hosts.
                        Optional<EncryptedConnectionSecurityConfiguration.EncryptedConnectionSettings> serviceSettings =
                                service.stream()
                                        .filter(
                                                serviceInfo -> SecurityUtility
                                                        .requestURIMatch(path, serviceInfo.getUrlPatterns()))
                                        .filter(serviceInfo -> {
                                            if (serviceInfo.getHosts().isEmpty()) {
                                                return true;
                                            }
                                            return SecurityUtility.requestHostMatch(host, serviceInfo.getHosts());
                                        })
                                        .findFirst();
                        if (serviceSettings.isPresent()) {
                            encryptionKey = serviceSettings.get().getEncryptionKey();
                            // uriMatch is set even if this entry's key is empty. That keeps the
                            // global settings from being consulted, and no header is then added.
                            uriMatch = true;
                            logger.debug(
                                    "Service specific encryption key of matched uri pattern is used from configuration");
                        }
                    }
                    // Because the key starts out empty, this test is true exactly when no service
                    // entry matched.
                    if (!uriMatch && StringUtils.isEmpty(encryptionKey)) {
                        EncryptedConnectionSecurityConfiguration.EncryptedConnectionSettings global =
                                encryptionConfiguration.getGlobal();
                        if (Objects.nonNull(global)) {
                            encryptionKey = global.getEncryptionKey();
                            uriMatch = SecurityUtility.requestURIMatch(path, global.getUrlPatterns());
                            // Unlike the service entries, the global entry checks hosts only after
                            // its url patterns match. A matching path on an unlisted host returns
                            // from the lambda, so the request goes out without a bearer token.
                            if (uriMatch && !global.getHosts().isEmpty()) {
                                if (!SecurityUtility.requestHostMatch(host, global.getHosts())) {
                                    return;
                                }
                            }
                            logger.debug("global encryption key is used from configuration");
                        }
                    }
                    // Both a matched pattern and a non-empty key are needed. For example, a global
                    // entry with a key but no pattern matching the path leaves the request
                    // unchanged.
                    if (uriMatch && StringUtils.isNotEmpty(encryptionKey)) {
                        logger.debug("valid uri pattern match and encryption key is mapped from configuration");
                        final CypherFacade encWrapper = EncryptedConnectionSecurityUtility
                                .getKeyczarEncWrapperCypherFacade(encryptionKey);
                        String bearerToken = getEncryptedBearerToken(globalPrincipal);
                        logger.debug("Bearer token is generated from global principal");
                        String encryptedBearerToken = encWrapper.encrypt(bearerToken);
                        logger.debug("Bearer token is encrypted using encryption key");
                        // getBytes uses the platform default charset. The fallback principal keeps
                        // name, metadata and tenant but never sets groups on the builder, so the
                        // groups are left out of the token.
                        if (encryptedBearerToken.getBytes().length > MAX_TOKEN_SIZE) {
                            logger.debug("Encrypted bearer token size limit is exceeded");
                            GlobalPrincipal emptyGroupsGlobalPrincipal = new GlobalPrincipal.GlobalPrincipalBuilder()
                                    .name(globalPrincipal.getName())
                                    .metadata(globalPrincipal.getMetadata())
                                    .tenant(globalPrincipal.getTenant())
                                    .build();
                            bearerToken = getEncryptedBearerToken(emptyGroupsGlobalPrincipal);
                            logger.debug("Bearer token is generated without groups in global principal");
                            encryptedBearerToken = encWrapper.encrypt(bearerToken);
                            logger.debug("new encrypted bearer token is generated without groups in global principal");
                        }
                        requestContext.getHeaders()
                            .add(HttpHeaders.AUTHORIZATION, "Bearer " + encryptedBearerToken);
                        logger.info("Encrypted bearer token is added to the request header");
                    }
                }

            } catch (KeyczarException | CypherException | JsonProcessingException e) {
                // Key loading, encryption and JSON serialisation failures are rethrown as
                // InternalErrorException from inside the lambda. They therefore propagate out of
                // filter rather than letting the request go out without a token.
                throw new InternalErrorException("error while generating token for encryption filter", e);
            }

        });
    }

    /**
     * Builds the plain token as epoch milliseconds, two colons and the principal's Jackson JSON,
     * such as <millis>::{json}. The receiving filter splits on the first :: and reads the number
     * as the issue time for its expiry check.
     */
    private String getEncryptedBearerToken(GlobalPrincipal globalPrincipal) throws
            JsonProcessingException, CypherException {
        String globalPrincipalJson = objectMapper.writeValueAsString(globalPrincipal);
        // Taking now in UTC and converting it with the same UTC offset gives the current instant's
        // epoch milliseconds, independent of the JVM's default time zone.
        long epochMilli = LocalDateTime.now(ZoneOffset.UTC).toInstant(ZoneOffset.UTC).toEpochMilli();
        return epochMilli + "::" + globalPrincipalJson;
    }

}
