/*
 * Builds and signs an RS256 JWT from a principal, a caller-supplied Base64 PKCS#8 RSA private key
 * and an explicit expiry. Unlike JWTService, it generates no key pair of its own. The claims match
 * JWTService's: ID, internal issuer, issue and expiry times, subject, optional groups and
 * metadata, and the internal flag, but never a public key claim. Bad input becomes an
 * InternalErrorException, and signing errors become an OpenIDConnectException.
 */
package com.syvevan.services.common.security.openidconnect;

import com.syvevan.services.common.exceptions.InternalErrorException;
import com.syvevan.services.common.security.GlobalPrincipal;
import com.syvevan.services.common.security.exception.OpenIDConnectException;
import com.nimbusds.jose.JOSEException;
import com.nimbusds.jose.JOSEObjectType;
import com.nimbusds.jose.JWSAlgorithm;
import com.nimbusds.jose.JWSHeader;
import com.nimbusds.jose.JWSSigner;
import com.nimbusds.jose.crypto.RSASSASigner;
import com.nimbusds.jwt.JWTClaimsSet;
import com.nimbusds.jwt.SignedJWT;

import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.interfaces.RSAPrivateKey;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.Base64;
import java.util.Calendar;
import java.util.UUID;

import org.springframework.util.ObjectUtils;
import org.springframework.util.StringUtils;

public class JWTServiceTokenGenerator {

    /**
     * The private constructor leaves only the static method for callers to use.
     */
    private JWTServiceTokenGenerator() {
    }

    public static String generateJWT(GlobalPrincipal principal, String privateKey, Calendar expiryTime) {

        // A null expiry is rejected before any claim is built.
        if (ObjectUtils.isEmpty(expiryTime)) {
            throw new InternalErrorException("expiry cant be null");
        }

        JWTClaimsSet claimsSet = new JWTClaimsSet.Builder()
                .jwtID(UUID.randomUUID().toString())
                .issuer(JWTUtility.INTERNAL_URL)
                .issueTime(Calendar.getInstance().getTime())
                .expirationTime(expiryTime.getTime())
                .subject(principal.getName())
                .jwtID(UUID.randomUUID().toString())
                .build();

        if (principal.getGroups() != null) {
            claimsSet = new JWTClaimsSet.Builder(claimsSet)
                    .claim(JWTService.GROUPS_CLAIM, principal.getGroups())
                    .build();
        }

        if (principal.getMetadata() != null) {
            claimsSet = new JWTClaimsSet.Builder(claimsSet)
                    .claim(JWTService.METADATA_CLAIM, principal.getMetadata())
                    .build();
        }

        claimsSet = new JWTClaimsSet.Builder(claimsSet)
                .claim(JWTService.ASG_INTERNAL, true)
                .build();

        // The header key ID is a new random UUID on each call.
        JWSHeader header = new JWSHeader.Builder(JWSAlgorithm.RS256)
                .type(JOSEObjectType.JWT)
                .keyID(UUID.randomUUID().toString())
                .build();

        RSAPrivateKey rsaJWK;
        try {
            // Key decoding errors are rethrown unchecked, keeping the original message and cause.
            rsaJWK = getRSAPrivateKey(privateKey);
        } catch (NoSuchAlgorithmException | InvalidKeySpecException e) {
            throw new InternalErrorException(e.getMessage(), e);
        }


        SignedJWT signedJWT = new SignedJWT(header, claimsSet);

        try {
            JWSSigner signer = new RSASSASigner(rsaJWK);
            signedJWT.sign(signer);
        } catch (JOSEException e) {
            throw new OpenIDConnectException(e);
        }

        return signedJWT.serialize();

    }

    private static RSAPrivateKey getRSAPrivateKey(String privateKey) throws NoSuchAlgorithmException, InvalidKeySpecException {

        // A null or empty key is rejected before decoding; invalid Base64 makes decode throw
        // IllegalArgumentException, which is not caught here.
        if (StringUtils.isEmpty(privateKey)) {
            throw new InternalErrorException("Key cant be null");
        }

        KeyFactory keyFactory = KeyFactory.getInstance("RSA");
        byte[] encoded = Base64.getDecoder().decode(privateKey);
        // The decoded bytes must be an unencrypted PKCS#8 private key; any other encoding fails in
        // generatePrivate with InvalidKeySpecException.
        PKCS8EncodedKeySpec keySpec = new PKCS8EncodedKeySpec(encoded);
        // The cast holds because an RSA KeyFactory produces RSA private keys.
        return (RSAPrivateKey) keyFactory.generatePrivate(keySpec);
    }
}
