/*
 * Generates one 2048-bit RSA key pair per instance and signs RS256 JWTs for a given principal with
 * it. The constructor fixes the token lifetime in seconds and the key. createBearerToken puts
 * "Bearer " in front of the compact token from createJWT, and getPublicKey exposes the matching
 * public key for checking signatures. Every token carries this instance's key ID in its header,
 * along with subject, issue and expiry times, an internal flag, and optional groups, metadata and
 * public key claims.
 */
package com.syvevan.services.common.security.openidconnect;

import com.syvevan.services.common.security.GlobalPrincipal;
import com.syvevan.services.common.security.exception.OpenIDConnectException;
import com.nimbusds.jose.JOSEException;
import com.nimbusds.jose.JOSEObjectType;
import com.nimbusds.jose.JWSAlgorithm;
import com.nimbusds.jose.JWSHeader;
import com.nimbusds.jose.JWSSigner;
import com.nimbusds.jose.crypto.RSASSASigner;
import com.nimbusds.jose.jwk.RSAKey;
import com.nimbusds.jose.jwk.gen.RSAKeyGenerator;
import com.nimbusds.jwt.JWTClaimsSet;
import com.nimbusds.jwt.SignedJWT;

import java.security.PublicKey;
import java.util.Base64;
import java.util.Calendar;
import java.util.UUID;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Service to handle the creation of JWT.
 * <p>
 * One needs to initialize the class by calling the constructor with the token expiration time,
 * then create tokens using the createJWT() method.
 * </p>
 *
 */
@Deprecated
public class JWTService {

    /**
     * These claim names are shared with JWTServiceTokenGenerator, which builds tokens with the
     * same claims.
     */
    static final String GROUPS_CLAIM = "groups";

    static final String METADATA_CLAIM = "metadata";

    static final String PUBLIC_KEY_CLAIM = "jwk";

    static final String ASG_INTERNAL = "asginternal";

    static final String BEARER = "Bearer";

    /**
     * Seconds added to the current time for each token's expiry; for example, 300 makes a token
     * valid for five minutes after it is created.
     */
    private final int tokenExpirationTime;
    private RSAKey rsaJWK;
    private RSAKey rsaPublicJWK;

    private final Logger logger = LoggerFactory.getLogger(getClass());

    /**
     * Random for each instance and written into both the key and every header, so two instances
     * produce different key IDs.
     */
    private final String KEY_ID = UUID.randomUUID().toString();

    public JWTService(int tokenExpirationTime) {
        this.tokenExpirationTime = tokenExpirationTime;
        try {
            // 2048 is the modulus size in bits of the generated RSA key.
            rsaJWK = new RSAKeyGenerator(2048).keyID(KEY_ID).generate();
        } catch (JOSEException e) {
            logger.error(e.getMessage(), e);
            return;
        }
        // The public half is kept on its own for getPublicKey and the jwk claim, while rsaJWK
        // keeps the private half for signing.
        rsaPublicJWK = rsaJWK.toPublicJWK();
    }

    public PublicKey getPublicKey() {
        try {
            return rsaPublicJWK.toPublicKey();
        } catch (JOSEException e) {
            throw new OpenIDConnectException(e);
        }
    }

    public String createBearerToken(GlobalPrincipal principal, boolean includePublicKey) {
        // The result has the form "Bearer <header>.<claims>.<signature>", with a single space in
        // between.
        return BEARER + " " + createJWT(principal, includePublicKey);
    }

    String createJWT(GlobalPrincipal principal, boolean includePublicKey) {
        logger.trace("Creating a JWT for {}", principal);

        Calendar expiryTime = Calendar.getInstance();
        // The expiry is read from the clock before the issue time is, so the two may differ by a
        // few milliseconds.
        expiryTime.add(Calendar.SECOND, tokenExpirationTime);

        JWTClaimsSet claimsSet = new JWTClaimsSet.Builder()
                .jwtID(UUID.randomUUID().toString())
                .issuer(JWTUtility.INTERNAL_URL)
                .issueTime(Calendar.getInstance().getTime())
                .expirationTime(expiryTime.getTime())
                .subject(principal.getName())
                .jwtID(UUID.randomUUID().toString())
                .build();

        // Groups and metadata are added only when they are non-null; each addition copies the
        // existing claims into a new builder.
        if (principal.getGroups() != null) {
            claimsSet = new JWTClaimsSet.Builder(claimsSet)
                    .claim(GROUPS_CLAIM, principal.getGroups())
                    .build();
        }

        if (principal.getMetadata() != null) {
            claimsSet = new JWTClaimsSet.Builder(claimsSet)
                    .claim(METADATA_CLAIM, principal.getMetadata())
                    .build();
        }

        // Every token gets this boolean true claim, whatever the principal.
        claimsSet = new JWTClaimsSet.Builder(claimsSet)
                .claim(ASG_INTERNAL, true)
                .build();

        // Only when asked does the token carry the encoded public key bytes, in Base64, as a string
        // claim under "jwk".
        if (includePublicKey) {
            try {
                byte[] publicKeyBytes = rsaPublicJWK.toPublicKey().getEncoded();
                claimsSet = new JWTClaimsSet.Builder(claimsSet)
                        .claim(PUBLIC_KEY_CLAIM, Base64.getEncoder().encodeToString(publicKeyBytes))
                        .build();
            } catch (JOSEException e) {
                throw new OpenIDConnectException(e);
            }
        }

        JWSHeader header = new JWSHeader.Builder(JWSAlgorithm.RS256)
                .type(JOSEObjectType.JWT)
                .keyID(KEY_ID)
                .build();

        SignedJWT signedJWT = new SignedJWT(header, claimsSet);

        try {
            // Signs with the private key; any signing error surfaces as an unchecked
            // OpenIDConnectException.
            JWSSigner signer = new RSASSASigner(rsaJWK);
            signedJWT.sign(signer);
        } catch (JOSEException e) {
            throw new OpenIDConnectException(e);
        }

        // Compact serialization: three base64url parts joined by dots.
        return signedJWT.serialize();

    }


}
