/*
 * Turns bearer JWTs into GlobalPrincipal objects and issues outbound service tokens. getPrincipal
 * parses a token, runs validate, then sends it to processServiceToken or processUserToken. Those
 * combine getUserInfo, getTenantInfo and getGroups with flattened payload claims to build the
 * principal. Signature checks in verifyTokenSignature fetch RSA keys through publicKeyCache, which
 * loads through getPublicKey from a JWKS endpoint or from the internal base64 key. The nullable
 * config and the injected client, context and identity service are shared by every path; the
 * token-generation methods call the token endpoint or JWTServiceTokenGenerator and wrap the result
 * in a JWT.
 */
package com.syvevan.services.common.security.openidconnect;

import com.syvevan.services.common.exceptions.InternalErrorException;
import com.syvevan.services.common.exceptions.UnauthorizedException;
import com.syvevan.services.common.predef.Tuple2;
import com.syvevan.services.common.security.AsgPrincipal;
import com.syvevan.services.common.security.AsgSubject;
import com.syvevan.services.common.security.GlobalPrincipal;
import com.syvevan.services.common.security.IamGroup;
import com.syvevan.services.common.security.IdentityService;
import com.syvevan.services.common.security.SecurityContext;
import com.syvevan.services.common.security.exception.OpenIDConnectException;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.github.wnameless.json.flattener.JsonFlattener;
import com.google.common.cache.CacheBuilder;
import com.google.common.cache.CacheLoader;
import com.google.common.cache.LoadingCache;
import com.google.common.util.concurrent.UncheckedExecutionException;
import com.nimbusds.jose.JOSEException;
import com.nimbusds.jose.JWSAlgorithm;
import com.nimbusds.jose.JWSVerifier;
import com.nimbusds.jose.crypto.RSASSAVerifier;
import com.nimbusds.jose.jwk.JWK;
import com.nimbusds.jose.jwk.JWKSet;
import com.nimbusds.jose.jwk.RSAKey;
import com.nimbusds.jose.jwk.gen.RSAKeyGenerator;
import com.nimbusds.jwt.JWTClaimsSet;
import com.nimbusds.jwt.SignedJWT;

import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.X509EncodedKeySpec;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.UUID;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

import javax.annotation.ParametersAreNonnullByDefault;
import javax.servlet.http.HttpServletRequest;
import javax.ws.rs.client.Client;
import javax.ws.rs.client.Entity;
import javax.ws.rs.client.WebTarget;
import javax.ws.rs.core.Form;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.lang.Nullable;
import org.springframework.util.CollectionUtils;
import org.springframework.util.ObjectUtils;
import org.springframework.util.StringUtils;

public class JWTUtility {
    public static final String GROUPS_CLAIM = "groups";
    public static final String METADATA_CLAIM = "metadata";
    public static final String INTERNAL_URL = "https://sdk.internal.example";
    static final String PUBLIC_KEY_CLAIM = "jwk";
    /**
     * Claim that marks tokens signed with the internal key. When true, the issuer must equal
     * INTERNAL_URL, the key comes from the internal config rather than a JWKS, and the user name
     * is read from "sub".
     */
    public static final String ASG_INTERNAL = "asginternal";
    static final String BEARER = "Bearer";
    /**
     * May be null: getPublicKey then returns null, validate accepts every token, and both token
     * generators throw.
     */
    @Nullable
    private final OpenIDConnectConfigurationV2 config;

    private final SecurityContext context;

    private final Client client;

    private final Logger log = LoggerFactory.getLogger(this.getClass());
    private final IdentityService identityService;

    /**
     * Identifies one cached public key, so keys from different issuers, key ids or tenant realms
     * never collide. The tenant code matters only when the JWKS URL is built from the configured
     * base.
     */
    private static class CacheKey {
        private final String issuer;
        private final boolean asgInternal;
        private final String kid;
        private final String tenantCode;

        public CacheKey(String issuer, boolean asgInternal, String kid, String tenantCode) {
            this.issuer = issuer;
            this.asgInternal = asgInternal;
            this.kid = kid;
            this.tenantCode = tenantCode;
        }

        public String getIssuer() {
            return issuer;
        }

        public boolean isAsgInternal() {
            return asgInternal;
        }

        public String getKid() {
            return kid;
        }

        public String getTenantCode() {
            return tenantCode;
        }

        /**
         * Compares all four fields, null-tolerant through Objects.equals, so Guava finds a cached
         * key only on an exact match of issuer, internal flag, kid and tenant.
         */
        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;
            CacheKey cacheKey = (CacheKey) o;
            return asgInternal == cacheKey.asgInternal &&
                    Objects.equals(issuer, cacheKey.issuer) &&
                    Objects.equals(kid, cacheKey.kid) && Objects.equals(tenantCode, cacheKey.tenantCode);
        }

        @Override
        public int hashCode() {
            return Objects.hash(issuer, asgInternal, kid, tenantCode);
        }
    }

    /**
     * Keys expire a configured number of minutes after being loaded, so rotated keys are fetched
     * again after that window. A loader result of null is not cached: Guava raises
     * InvalidCacheLoadException instead.
     */
    private final LoadingCache<CacheKey, RSAPublicKey> publicKeyCache;

    /**
     * Reads the cache lifetime from the configuration here, so a configuration object must be
     * passed in when the utility is built.
     */
    public JWTUtility(SecurityContext context, OpenIDConnectConfigurationV2 openIDConnectConfigurationV2, Client client, IdentityService identityService) {
        this.config = openIDConnectConfigurationV2;
        this.context =  context;
        this.client = client;
        this.identityService = identityService;
        this.publicKeyCache = CacheBuilder.newBuilder().expireAfterWrite(openIDConnectConfigurationV2.getPublicKeyCacheMinutes(), TimeUnit.MINUTES)
                .build(new CacheLoader<CacheKey, RSAPublicKey>() {
                    @Override
                    @ParametersAreNonnullByDefault
                    public RSAPublicKey load(CacheKey cacheKey) {
                        // Every cache miss runs the full key lookup, which may make remote HTTP
                        // calls.
                        return getPublicKey(cacheKey);
                    }
                });
    }

    /**
     * Resolves the RSA key that verifies a token. External tokens use a fixed JWKS URL, a URL
     * built from a base plus tenant realm, or the issuer's discovery document, in that order of
     * preference. Internal tokens decode the configured public key. Returns null when config is
     * absent, validation is off, no RSA key matches the kid, or parsing fails.
     */
    private RSAPublicKey getPublicKey(CacheKey cacheKey) {
        if(config == null) {
            return null;
        }

        RSAPublicKey publicKey = null;

        if (!cacheKey.isAsgInternal()) {
            if (!config.isValidate()) {
                return null;
            }

            String jwkUrl;
            // A configured JWK URL wins over everything else, and the token's issuer and tenant
            // are then not used to pick the endpoint.
            if (!ObjectUtils.isEmpty(config.getClient().getJwkUrl())) {
                jwkUrl = config.getClient().getJwkUrl();
            } else if (!ObjectUtils.isEmpty(config.getClient().getJwkbase())) {
                // Tokens with no tenant claim fall back to the configured no-tenant realm. For
                // example, tenant code "acme" gives base + "/acme/protocol/openid-connect/certs".
                if (ObjectUtils.isEmpty(cacheKey.tenantCode)) {
                    jwkUrl = config.getClient().getJwkbase() + "/" + config.getClient().getJwkNoTenantRealm() + "/protocol/openid-connect/certs";
                } else {
                    jwkUrl = config.getClient().getJwkbase() + "/" + cacheKey.tenantCode + "/protocol/openid-connect/certs";
                }
            } else {
                // With no URL or base configured, the token's own issuer is trusted only if it is
                // listed, or if the first whitelist entry is "*".
                boolean wildcardSet = false;
                if (CollectionUtils.isEmpty(config.getWhitelistIssuers())) {
                    throw new InternalErrorException("There is no whitelist issuers defined. The JWT is rejected");
                }
                // Only the first entry is checked for the wildcard; a "*" anywhere else is
                // compared as a literal issuer.
                if ("*".equals(config.getWhitelistIssuers().get(0).trim())) {
                    wildcardSet = true;
                }

                if (wildcardSet || config.getWhitelistIssuers().contains(cacheKey.getIssuer())) {
                    WebTarget target = client.target(cacheKey.getIssuer() + "/.well-known/openid-configuration");
                    String urlInfo = target.request().get().readEntity(String.class);
                    // The discovery document is flattened so the top-level jwks_uri can be read by
                    // its key.
                    Map<String, Object> jsonFlattened = JsonFlattener.flattenAsMap(urlInfo);
                    jwkUrl = (String) jsonFlattened.get("jwks_uri");
                } else {
                    throw new UnauthorizedException("The bearer token is from a non-trusted issuer: " + cacheKey.getIssuer());
                }
            }

            log.debug("Making a call to get the JWK from the following URL: {}", jwkUrl);
            WebTarget target = client.target(jwkUrl);
            String val = target.request().get().readEntity(String.class);

            try {
                JWKSet jwkSet = JWKSet.parse(val);
                List<JWK> keys = jwkSet.getKeys();

                if (!CollectionUtils.isEmpty(keys)) {
                    // Only RSA keys whose kid matches the token header, ignoring case, are
                    // accepted. The first match wins, and a token without a kid matches nothing.
                    Optional<JWK> optionalKeyId = keys.stream().filter(jwk -> jwk instanceof RSAKey && jwk.getKeyID() != null
                            && jwk.getKeyID().equalsIgnoreCase(cacheKey.getKid())).findFirst();

                    if (optionalKeyId.isPresent()) {
                        RSAKey rsaKey = (RSAKey) optionalKeyId.get();
                        publicKey = rsaKey.toRSAPublicKey();
                    }
                }
            } catch (ParseException | JOSEException e) {
                // Parse and conversion failures are logged and turn into a null key, so the token
                // fails verification instead of raising an error here.
                log.warn("Unable to get the public key from issuer {}", cacheKey.getIssuer(), e);
            }
        } else {
            try {
                ServiceTokenSettings.InternalConfigInfo internalConfig = config.getServiceTokenSettings().getInternalConfig();
                // The missing-key exception propagates out of the cache loader and reaches
                // verifyTokenSignature wrapped by Guava, where it is treated as an unverifiable
                // token.
                if (internalConfig == null){
                    throw new InternalErrorException("Public key not defined");
                }
                // The configured value must be base64 of an X.509-encoded key, the same format
                // generateRSAPair produces.
                publicKey = getRSAPublicKey(internalConfig.getPublicKey());
            } catch (NoSuchAlgorithmException | InvalidKeySpecException e) {
                log.warn("Unable to process JWK", e);
            }
        }

        return publicKey;
    }

    /**
     * Returns true without checking anything when there is no config or validation is disabled.
     * Otherwise the validateAgainst setting picks the remote or the local path.
     */
    private boolean validate(SignedJWT signedJWT, String jwt) {
        if(ObjectUtils.isEmpty(config) ||  !config.isValidate()) {
            return true;
        }

        if ("TokenService".equalsIgnoreCase(config.getValidateAgainst())) {
            return validateRemotely(jwt);
        }

        return validateLocally(signedJWT);
    }

    /**
     * Checks, in order, expiry, the presence of an algorithm and an issuer, and the
     * internal-issuer rule, then verifies the signature. Missing alg or issuer throws instead of
     * returning false, and any algorithm outside RS256/384/512 yields false.
     */
    private boolean validateLocally(SignedJWT signedJWT) {
        Boolean asgInternal =  (Boolean) getClaimValue(signedJWT, ASG_INTERNAL);

        boolean rtn = false;
        JWTClaimsSet claimSet;
        try {
            claimSet = signedJWT.getJWTClaimsSet();
        } catch (ParseException e) {
            throw new UnauthorizedException(e);
        }

        //Check the expiration date
        if(this.isExpired(signedJWT)){
            log.warn("The JWT Token has expired.");
            return false;
        }

        String alg = signedJWT.getHeader().getAlgorithm().getName();

        if(ObjectUtils.isEmpty(alg)) {
            throw new InternalErrorException("Configured to validate the JWT but there is no ALG in the JWT.");
        }

        String issuer = claimSet.getIssuer();
        if(ObjectUtils.isEmpty(issuer)) {
            throw new InternalErrorException("Configured to validate the JWT but the issuer is not in the JWT.");
        }

        // A token claiming asginternal=true must carry the internal issuer, compared ignoring
        // case; otherwise it is rejected outright.
        if(asgInternal == Boolean.TRUE && !issuer.equalsIgnoreCase(INTERNAL_URL)) {
            throw new UnauthorizedException("The bearer token is not trusted.");
        }

        if (JWSAlgorithm.RS256.getName().equalsIgnoreCase(alg) || JWSAlgorithm.RS384.getName().equalsIgnoreCase(alg)
                || JWSAlgorithm.RS512.getName().equalsIgnoreCase(alg)) {
            rtn = this.verifyTokenSignature(signedJWT, issuer);
        }
        return rtn;

    }

    private boolean validateRemotely(String jwt) {
        // Remote validation is not implemented; tokens are always rejected
        return false;
    }

    /**
     * Defaults to expired, so a claims set that cannot be parsed counts as expired. A token with
     * no exp claim is never expired. For example, an exp equal to the current instant fails
     * because now is not before it.
     */
    private boolean isExpired(SignedJWT jwtToken) {
        boolean expired = true;

        try {
            Date expires = jwtToken.getJWTClaimsSet().getExpirationTime();

            if (expires != null && !new Date().before(expires)){
                log.warn("SSO expiration date validation failed.");
            }else {
                expired = false;
            }
        } catch (ParseException pe) {
            log.warn("SSO expiration date validation failed.", pe);
        }

        return expired;
    }

    /**
     * Looks up the key through the cache and verifies the RSA signature. Any lookup failure,
     * including a loader that returned null or threw, is logged and yields false. A non-RSA
     * algorithm or a failing verifier throws UnauthorizedException.
     */
    private boolean verifyTokenSignature(SignedJWT jwt, String issuer) {
        RSAPublicKey publicKey;
        try {
            Boolean asgInternal = (Boolean) getClaimValue(jwt, ASG_INTERNAL);
            if (asgInternal == null) {
                asgInternal = false;
            }

            String kid = jwt.getHeader().getKeyID();
            // The tenant claim becomes part of the cache key because it can select the JWKS realm
            // in getPublicKey.
            String tenantName = (String) getClaimValue(jwt, config.getMapping().getTenantName());
            CacheKey key = new CacheKey(issuer, asgInternal, kid, tenantName);
            publicKey = publicKeyCache.get(key);
        } catch (ExecutionException | UncheckedExecutionException | CacheLoader.InvalidCacheLoadException e) {
            // A key that can't be found or fetched makes the token unverifiable, not an error.
            log.error(e.getMessage(), e);
            return false;
        }

        if (publicKey == null) {
            return false;
        }

        // Get access token algorithm
        JWSAlgorithm algorithm = jwt.getHeader().getAlgorithm();
        // Only RS256, RS512 and RS384 get past this chain; every other algorithm throws.
        if (JWSAlgorithm.RS256.equals(algorithm)) {
            ;
        } else if (JWSAlgorithm.RS512.equals(algorithm)) {

        } else if (Objects.equals(algorithm, JWSAlgorithm.RS384)) {

        } else {
            throw new UnauthorizedException("Public key is not a RSA");
        }

        try {
            JWSVerifier jwsVerifier = new RSASSAVerifier(publicKey);
            return jwt.verify(jwsVerifier);
        } catch (JOSEException e) {
            throw new UnauthorizedException(e);
        }
    }



    /**
     * Reads one claim by name. The result is cast by callers, so a claim of another JSON type than
     * they expect causes a ClassCastException there. A malformed payload becomes
     * UnauthorizedException.
     */
    private Object getClaimValue(SignedJWT signedJWT, String key) {
        JWTClaimsSet claimSet;
        try {
            claimSet = signedJWT.getJWTClaimsSet();
        } catch (ParseException e) {
            throw new UnauthorizedException(e);
        }

        return claimSet.getClaim(key);
    }

    /**
     * A token counts as a service token when the claim named by the configured service-client
     * variable is non-empty. Empty input is false, and unparseable input throws
     * UnauthorizedException.
     */
    public boolean isServiceToken(String jwt) {
        if(ObjectUtils.isEmpty(jwt)) {
            return false;
        }

        SignedJWT signedJWT;
        try {
            signedJWT = SignedJWT.parse(jwt);
        } catch (ParseException e) {
            throw new UnauthorizedException(e);
        }

        String clientId = (String) getClaimValue(signedJWT, config.getServiceClientVariable());
        return !ObjectUtils.isEmpty(clientId);
    }

    /**
     * Internal service tokens are service tokens with no tenant-id claim.
     * isExternalOIDCServiceToken is the complement for service tokens, and both are false for user
     * tokens.
     */
    public boolean isInternalOIDCServiceToken(String jwt) {
        if (isServiceToken(jwt)) {
            SignedJWT signedJWT;
            try {
                signedJWT = SignedJWT.parse(jwt);
            } catch (ParseException e) {
                throw new UnauthorizedException(e);
            }

            String tenantId = (String) getClaimValue(signedJWT, config.getMapping().getTenantId());
            if (ObjectUtils.isEmpty(tenantId)) {
                return true;
            }
        }
        return false;
    }

    public boolean isExternalOIDCServiceToken(String jwt) {
        if (isServiceToken(jwt)) {
            SignedJWT signedJWT;
            try {
                signedJWT = SignedJWT.parse(jwt);
            } catch (ParseException e) {
                throw new UnauthorizedException(e);
            }

            String tenantId = (String) getClaimValue(signedJWT, config.getMapping().getTenantId());
            if (!ObjectUtils.isEmpty(tenantId)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Any token without the service-client claim, including an empty string, counts as a user
     * token.
     */
    public boolean isUserToken(String jwt) {
        return !isServiceToken(jwt);
    }

    /**
     * Validation runs before any claim is trusted, so an unvalidated token never becomes a
     * principal. Returns null when no user name can be found. Routing depends on the user-name
     * prefix, not on isServiceToken.
     */
    public GlobalPrincipal getPrincipal(String jwt, String defaultTenant, HttpServletRequest servletRequest) {
        SignedJWT signedJWT;
        try {
            signedJWT = SignedJWT.parse(jwt);
        } catch (ParseException e) {
            throw new UnauthorizedException(e);
        }

        if(!this.validate(signedJWT, jwt)) {
            throw new UnauthorizedException();
        }

        String userName = (String) getClaimValue(signedJWT, config.getMapping().getUserName());
        String serviceNameStartsWith = config.getServiceAccountStartsWith();
        Boolean asgInternal = (Boolean) getClaimValue(signedJWT, ASG_INTERNAL);
        if(asgInternal == null) {
            asgInternal = false;
        }

        // Internal tokens carry the name in the standard subject claim instead of the mapped
        // user-name claim, which getUserInfo repeats.
        if(asgInternal.equals(Boolean.TRUE)) {
            userName = (String) getClaimValue(signedJWT, "sub");
        }

        if(ObjectUtils.isEmpty(userName)) {
            return null;
        }

        // Decodes the middle (payload) segment so the flattener exposes nested claims as path keys
        // for group and attribute mapping.
        String jwtValues = new String(Base64.getUrlDecoder().decode(jwt.split("\\.")[1]));
        Map<String, Object> flattenJson = JsonFlattener.flattenAsMap(jwtValues);

        // A user name starting with the configured prefix, ignoring case, is a service account.
        // For example, with prefix "service-account-", the name "Service-Account-billing" takes
        // the service path.
        if (!ObjectUtils.isEmpty(serviceNameStartsWith) && StringUtils.startsWithIgnoreCase(userName, serviceNameStartsWith)) {
            return processServiceToken(jwt, signedJWT, flattenJson, defaultTenant, servletRequest);
        }else {
           return processUserToken(jwt, signedJWT, flattenJson, defaultTenant);
        }
    }
    
    /**
     * Returns tenant id first and tenant name second. Claims win; the fallbacks apply only when
     * both claims are empty.
     */
    private Tuple2<String, String> getTenantInfo(SignedJWT signedJWT, String defaultTenant, HttpServletRequest servletRequest, boolean isServiceToken) {
        String tenantName = (String) getClaimValue(signedJWT, config.getMapping().getTenantName());
        String tenantId = (String) getClaimValue(signedJWT, config.getMapping().getTenantId());
        log.debug("Getting the tenant information");
        
        if(ObjectUtils.isEmpty(tenantName) && ObjectUtils.isEmpty(tenantId)) {
        	log.debug("The tenant is not being supplied in the claim");
        	// Service tokens take the tenant from request headers, so servletRequest must be
        	// non-null on this path. User tokens take only a name from defaultTenant and keep an
        	// empty id.
        	if(isServiceToken) {
            	tenantId = servletRequest.getHeader("ASG_TENANT_ID");
            	tenantName = servletRequest.getHeader("x-tenantcode");
            	log.debug("This is a service token and the tenant informatation passed in the header is.   ASG_TENANT_ID: {}  X-tenantcode: {}", tenantId, tenantName);
            }else {
            	tenantName = defaultTenant;
            	log.debug("This is not a service token. The default tenant used is: {}", defaultTenant);
            }
           
        }       
    	        
        return new Tuple2<>(tenantId, tenantName);
    }
    
    /**
     * True when either tenant claim has a value, matching the condition under which getTenantInfo
     * skips its fallbacks.
     */
    public boolean isTenantInClaim(String jwt) {
    	SignedJWT signedJWT;
        try {
            signedJWT = SignedJWT.parse(jwt);
        } catch (ParseException e) {
            throw new UnauthorizedException(e);
        }
        
        String tenantName = (String) getClaimValue(signedJWT, config.getMapping().getTenantName());
        String tenantId = (String) getClaimValue(signedJWT, config.getMapping().getTenantId());
        
        return (!ObjectUtils.isEmpty(tenantName) || !ObjectUtils.isEmpty(tenantId));        
    }

    /**
     * Returns user id first and user name second; the isServiceToken flag does not change the
     * result.
     */
    private Tuple2<String, String> getUserInfo(SignedJWT signedJWT, boolean isServiceToken) {
        
        Boolean asgInternal = (Boolean) getClaimValue(signedJWT, ASG_INTERNAL);
        if(asgInternal == null) {
            asgInternal = false;
        }
        String userName;
        if(asgInternal.equals(Boolean.TRUE)) {
            userName = (String) getClaimValue(signedJWT, "sub");
        }else{
            userName = (String) getClaimValue(signedJWT, config.getMapping().getUserName());
        }
        String userId = (String) getClaimValue(signedJWT, config.getMapping().getUserId());
        
        return new Tuple2<>(userId, userName);
    }
    
    /**
     * Returns group ids first and group names second. Ids are filled only by the IAM lookup; the
     * other sources give names alone.
     */
    private Tuple2<List<String>, List<String>> getGroups(String jwt, SignedJWT signedJWT, Map<String, Object> flattenJson, Tuple2<String, String> tenantInfo, boolean isServiceToken){
        List<String> groups = new ArrayList<>();
        List<String> groupIds = new ArrayList<>();
        
        if(isServiceToken){
            String groupEntity = (String) getClaimValue(signedJWT, config.getMapping().getGroups());
            if (!ObjectUtils.isEmpty(groupEntity)) {
                // The claim is split on commas without trimming, so "admin,ops" gives [admin, ops]
                // but "admin, ops" keeps a leading space on " ops".
                groups = Arrays.asList(groupEntity.split(","));
            }
        }else {
        	Map<String, Object> metaData = new HashMap<>();
        	Tuple2<String, String> userInfo = getUserInfo(signedJWT, false);
        	String strUserName = userInfo.getSecond();
            // The IAM lookup runs only when it is enabled, a service is present, and both the user
            // id and the tenant id are known. A user token that got its tenant from defaultTenant
            // therefore has no tenant id and skips it.
            if(config.isIamGroups() && identityService != null 
            		&& !ObjectUtils.isEmpty(userInfo.getFirst()) 
            		&& !ObjectUtils.isEmpty(tenantInfo.getFirst())) {
            	metaData.put("ASG-USER-ID", userInfo.getFirst());
            	metaData.put("ASG-TENANT-ID", tenantInfo.getFirst());
            	
                List<IamGroup> rtnGroups = new ArrayList<>();
                AsgSubject subject = new AsgSubject();
                // The temporary principal carries the caller's JWT and ids, so the identity
                // service call runs as this user; its groups are still empty at this point.
                subject.setGlobalPrincipal(AsgPrincipal.global()
                		.tenant(tenantInfo.getSecond())
                		.name(userInfo.getSecond())
                		.groups(groups)
                		.jwt(jwt)
                		.metadata(metaData)
                		.build());
                // The lookup runs inside the subject's context. A failure is logged and rethrown
                // as OpenIDConnectException, which is not caught below and so aborts principal
                // creation.
                context.runInContextOf(subject,
                        () -> {
                            try {
                                rtnGroups.addAll(identityService.getIamGroups(userInfo.getFirst()));
                            } catch (Exception e) {
                                log.error("Failed to get the groups for user: {} having a userid: {}", strUserName, userInfo.getFirst());
                                throw new OpenIDConnectException(e.getMessage(), e);
                            }
                        }
                );
                groupIds = rtnGroups.stream().map(IamGroup::getId).collect(Collectors.toList());
                groups = rtnGroups.stream().map(IamGroup::getName).collect(Collectors.toList());
            }
        }

        // Any source that left groups empty, including an empty IAM result, falls back to the
        // claim mapping. A mapping error gives an empty list rather than failing.
        if (groups.isEmpty()) {
        	try {
        		groups = OpenIDConnectUtils.getGroups(config.getMapping(), flattenJson);
        	}catch(OpenIDConnectException ex) {
        		groups = Collections.emptyList();
        	}
        }
        
        return new Tuple2<>(groupIds, groups);
    }
    
    /**
     * Builds the principal for a service account. External tokens are only flagged in metadata.
     * Internal tokens with the PROXY_USER_ALLOWED scope may act for a user named in the PROXY_USER
     * header, with PROXY_GROUPS replacing the token's groups.
     */
    private GlobalPrincipal processServiceToken(String jwt, SignedJWT signedJWT, Map<String, Object> flattenJson, String defaultTenant, HttpServletRequest servletRequest) {
        String proxyUser = "";
        List<String> proxyGroups = new ArrayList<>();
        Tuple2<String, String> userInfo = getUserInfo(signedJWT, true);
        Tuple2<String, String> tenantInfo = getTenantInfo(signedJWT, defaultTenant, servletRequest, true);
        Tuple2<List<String>, List<String>> groupInfo = getGroups(jwt, signedJWT, flattenJson, tenantInfo, true);
        Map<String, Object> metaData = new HashMap<>();
        Map<String, List<String>> attributes = OpenIDConnectUtils.getAttributes(config.getMapping(), flattenJson);
        // The client id is read from the literal "clientId" claim, not from the configured
        // service-client variable used by isServiceToken.
        String clientId = (String) getClaimValue(signedJWT, "clientId");

        if(!ObjectUtils.isEmpty(tenantInfo.getFirst())) {
            metaData.put("ASG-TENANT-ID", tenantInfo.getFirst());
        }

        // This parses the token again; the result decides both the metadata flag and whether proxy
        // headers are honoured.
        boolean isExternalServiceToken = isExternalOIDCServiceToken(jwt);
        if(isExternalServiceToken) {
            metaData.put("EXTERNAL_SERVICE_TOKEN", true);
        }else {
            log.debug("processing internal service token");
            List<String> scopeList = getScopes(signedJWT);
            if (!CollectionUtils.isEmpty(scopeList) && scopeList.contains("PROXY_USER_ALLOWED")) {
                log.debug("proxy user allowed");
                String proxy_user = servletRequest.getHeader("PROXY_USER");
                if (StringUtils.hasText(proxy_user)) {
                    proxyUser = proxy_user;
                    log.debug("proxy user fetched from header is : {}", proxyUser);

                    // Proxy groups are read only when a proxy user is present, so a groups header
                    // without a user is ignored.
                    String proxyGroupList = servletRequest.getHeader("PROXY_GROUPS");
                    if (StringUtils.hasText(proxyGroupList)) {
                        proxyGroups = Arrays.asList(proxyGroupList.split(","));
                        log.debug("proxy groups fetched from header is : {}", proxyGroupList);
                    }
                }
            }
        }

        metaData.put("SERVICE_CLIENT_ID", clientId);
        metaData.put("SERVICE_SCOPE", getScopes(signedJWT));
        
        // A non-blank proxy user replaces the name, and a non-empty proxy group list replaces the
        // token's groups; external tokens always keep their own values.
        return AsgPrincipal.global()
                .tenant(tenantInfo.getSecond())
                .name(!isExternalServiceToken && StringUtils.hasText(proxyUser) ? proxyUser : userInfo.getSecond())
                .groups(!isExternalServiceToken && !CollectionUtils.isEmpty(proxyGroups) ? proxyGroups : groupInfo.getSecond())
                .metadata(metaData)
                .attributes(attributes)
                .jwt(jwt)
                .proxyUser(proxyUser)
                .proxyGroups(proxyGroups)
                .build();      
    }
    
    /**
     * Builds the principal for an end user. Group ids, tenant id, user id, name and groups are
     * copied into metadata, with ids added only when non-empty.
     */
    private GlobalPrincipal processUserToken(String jwt, SignedJWT signedJWT, Map<String, Object> flattenJson, String defaultTenant) {
    	Tuple2<String, String> userInfo = getUserInfo(signedJWT, false);
        Tuple2<String, String> tenantInfo = getTenantInfo(signedJWT, defaultTenant, null, false);
        Tuple2<List<String>, List<String>> groupInfo = getGroups(jwt, signedJWT, flattenJson, tenantInfo, false);
        Map<String, Object> metaData = new HashMap<>();
        
        metaData.put("ASG-GROUP-IDS", groupInfo.getFirst());
        
        Map<String, List<String>> attributes = OpenIDConnectUtils.getAttributes(config.getMapping(), flattenJson);
        if(!ObjectUtils.isEmpty(tenantInfo.getFirst())) {
            metaData.put("ASG-TENANT-ID", tenantInfo.getFirst());
        }
        if(!ObjectUtils.isEmpty(userInfo.getFirst())) {
            metaData.put("ASG-USER-ID", userInfo.getFirst());
        }

        // The user name and group list are also copied into metadata under header-style keys
        // alongside the principal fields.
        metaData.put("X-HEADER-ASG_USER", userInfo.getSecond());
        metaData.put("X-HEADER-ASG_USER_GROUPS", groupInfo.getSecond());

        return AsgPrincipal.global()
                .tenant(tenantInfo.getSecond())
                .name(userInfo.getSecond())
                .groups(groupInfo.getSecond())
                .metadata(metaData)
                .attributes(attributes)
                .jwt(jwt)
                .build();
	}

    /**
     * The sentinel "NO_USER_CONFIGURED", compared ignoring case, means the client id is used as
     * the user name.
     */
    private String getServiceUserName(String clientId) {
        String rtnUser = config.getServiceUserName();

        if("NO_USER_CONFIGURED".equalsIgnoreCase(rtnUser)) {
            rtnUser = clientId;
        }

        return rtnUser;
    }

    /**
     * Splits the space-separated scope claim; a missing or empty claim gives an empty list. For
     * example, "read write" becomes [read, write].
     */
    private List<String> getScopes(SignedJWT signedJWT) {
        String scope = (String) getClaimValue(signedJWT, "scope");
        if(ObjectUtils.isEmpty(scope)) {
            return Collections.emptyList();
        }
        String[] vals = scope.split(" ");
        return Arrays.asList(vals);
    }

    /**
     * Signs a token for the current caller with the internal private key. It requires config,
     * service-token settings and internal settings, plus a global principal already set on the
     * current subject.
     */
    public JWT generateInternalServiceToken() {
        if (config == null) {
            throw new InternalErrorException("Configuration is not set for service tokens");
        }
        ServiceTokenSettings serviceTokenSettings = config.getServiceTokenSettings();
        if (serviceTokenSettings == null) {
            throw new InternalErrorException("Service token is not configured");
        }

        JWT jwt = new JWT();

        ServiceTokenSettings.InternalConfigInfo internalConfig = serviceTokenSettings.getInternalConfig();
        if (internalConfig == null) {
            throw new InternalErrorException("Internal service token is not configured");
        }
        String privateKey = internalConfig.getPrivateKey();

        AsgSubject subject = context.getSubject();
        GlobalPrincipal globalPrincipal = subject.getGlobalPrincipal().orElseThrow(() -> new InternalErrorException("the Global Principal is not set"));
        Calendar expiryTime = Calendar.getInstance();
        // Expiry is the current time plus the configured seconds; for example, 300 gives a token
        // that lasts five minutes.
        expiryTime.add(Calendar.SECOND, config.getServiceTokenSettings().getInternalConfig().getExpireSeconds());
        String jwtStr = JWTServiceTokenGenerator.generateJWT(globalPrincipal, privateKey, expiryTime);

        jwt.setToken(jwtStr);
        return jwt;
    }

    /**
     * Gets an access token from the OIDC endpoint with the client-credentials grant, using the
     * configured entry whose name matches, ignoring case. Throws InternalErrorException when
     * config or the entry is missing or the response has no access_token.
     */
    public JWT generateServiceToken(String serviceTokenName, List<String> scopes) {
        if (config == null) {
            throw new InternalErrorException("Configuration is not set for service tokens");
        }
        ServiceTokenSettings serviceTokenSettings = config.getServiceTokenSettings();
        if (serviceTokenSettings == null) {
            throw new InternalErrorException("Service token is not configured");
        }
        JWT jwt = new JWT();
        String jwtStr = null;
        ServiceTokenSettings.OidcConfigInfo oidcConfig = serviceTokenSettings.getOidcConfig();
        List<ServiceTokenSettings.ServiceTokenInfo> tokenInfoList = oidcConfig.getServiceTokens();
        Optional<ServiceTokenSettings.ServiceTokenInfo> tokenInfo = tokenInfoList.stream().filter(serviceTokenInfo -> serviceTokenName.equalsIgnoreCase(serviceTokenInfo.getName())).findFirst();
        if (!tokenInfo.isPresent()) {
            throw new InternalErrorException("The service token is configured. "+serviceTokenName);
        }
        ServiceTokenSettings.ServiceTokenInfo serviceTokenInfo = tokenInfo.get();
        // A URL on the named entry overrides the shared token URL of the OIDC config.
        String oidcUrl = serviceTokenInfo.getServiceTokenUrl();
        if (ObjectUtils.isEmpty(oidcUrl)) {
            oidcUrl = oidcConfig.getServiceTokenUrl();
        }
        Form input =  new Form();
        input.param("grant_type","client_credentials");
        input.param("client_id", serviceTokenInfo.getClientId());
        input.param("client_secret", serviceTokenInfo.getClientSecret());
        List<String> scopesToUse = scopes;
        // Explicit scopes win; a null or empty list falls back to the entry's configured scopes,
        // and none at all means no scope parameter is sent.
        if (CollectionUtils.isEmpty(scopesToUse)) {
            scopesToUse = serviceTokenInfo.getScopes();
        }
        if (!CollectionUtils.isEmpty(scopesToUse)) {
            input.param("scope", String.join(" ", scopesToUse));
        }
        Entity<Form> entity = Entity.entity(input, MediaType.APPLICATION_FORM_URLENCODED);
        Response response = client.target(oidcUrl).request().post(entity);
        jwtStr = response.readEntity(String.class);

        try {
            // Integer division keeps the status class, for example 401 / 100 = 4. A non-2xx
            // response is only logged, and the body is still parsed for a token.
            if (response.getStatusInfo().getStatusCode() / 100 != 2) {
                log.error("Error while getting service token, status code - {} , response string- {}",response.getStatusInfo().getStatusCode(), jwtStr);
            }
            // The body must be JSON with a top-level access_token field; any other JSON throws,
            // and a body that is not JSON becomes InternalErrorException.
            JsonNode access_token = new ObjectMapper().readValue(jwtStr, JsonNode.class).get("access_token");
            if (Objects.isNull(access_token)){
                throw new InternalErrorException("Access token is not received as part of response - " + jwtStr);
            }
            jwt.setToken(access_token.asText());
            return jwt;
        } catch (JsonProcessingException e) {
            throw new InternalErrorException(e.getMessage(), e);
        }
    }

    /**
     * Creates a fresh 2048-bit RSA pair and returns the base64 public key first and the private
     * key second. The public half is X.509-encoded, the format getRSAPublicKey decodes.
     */
    public Tuple2<String, String> generateRSAPair() {
        // The random key id is set on the generated JWK only and is not part of the returned
        // strings.
        String key = UUID.randomUUID().toString();
        try {
            RSAKey rsaJWK = new RSAKeyGenerator(2048)
                    .keyID(key)
                    .generate();
            String publicKey = Base64.getEncoder().encodeToString(rsaJWK.toRSAPublicKey().getEncoded());
            String privateKey = Base64.getEncoder().encodeToString(rsaJWK.toRSAPrivateKey().getEncoded());
            return new Tuple2<>(publicKey, privateKey);

        } catch (JOSEException e) {
            throw new InternalErrorException(e.getMessage(), e);
        }
    }

    /**
     * Expects standard (not URL-safe) base64 of an X.509-encoded RSA key. Bad base64 throws
     * IllegalArgumentException, which the caller does not catch, while a bad key spec throws
     * InvalidKeySpecException.
     */
    private RSAPublicKey getRSAPublicKey(String publicKey) throws NoSuchAlgorithmException, InvalidKeySpecException {
        KeyFactory keyFactory = KeyFactory.getInstance("RSA");

        // Decode the base64-encoded public key
        byte[] encoded = Base64.getDecoder().decode(publicKey);

        // Create a public key specification
        X509EncodedKeySpec keySpec = new X509EncodedKeySpec(encoded);

        // Generate the public key
        return (RSAPublicKey) keyFactory.generatePublic(keySpec);
    }

}
