package com.syvevan.services.common.security.openidconnect;

/**
 * Placeholder bean of the first OpenID Connect inbound mode; public keys are cached in
 * JWTUtility.
 */
public class PublicKeyStorage {
}
