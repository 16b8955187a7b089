package com.syvevan.services.common.security;

/**
 * Placeholder bean for security data shared between requests; nothing is cached in it yet.
 */
public class SecurityCache {
}
