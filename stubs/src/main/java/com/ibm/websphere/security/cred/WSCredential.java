/*
 * Stand-in for IBM WebSphere's credential type, found among a caller subject's public credentials.
 */
package com.ibm.websphere.security.cred;

import java.util.List;

import javax.security.auth.login.CredentialExpiredException;

public interface WSCredential {

    String getSecurityName() throws CredentialExpiredException;

    List<String> getGroupIds() throws CredentialExpiredException;
}
