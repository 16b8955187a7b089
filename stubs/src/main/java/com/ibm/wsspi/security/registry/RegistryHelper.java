/*
 * Stand-in for IBM WebSphere's RegistryHelper: the registry answers a user's groups from the
 * credential of the calling thread's JAAS Subject with that security name.
 */
package com.ibm.wsspi.security.registry;

import com.ibm.websphere.security.UserRegistry;
import com.ibm.websphere.security.auth.WSSubject;
import com.ibm.websphere.security.cred.WSCredential;

import java.util.ArrayList;
import java.util.List;

public final class RegistryHelper {

    private RegistryHelper() {
    }

    public static UserRegistry getUserRegistry(String realm) {
        return securityName -> {
            List<String> groups = new ArrayList<>();
            for (WSCredential credential : WSSubject.getCallerSubject().getPublicCredentials(WSCredential.class)) {
                if (securityName.equals(credential.getSecurityName())) {
                    groups.addAll(credential.getGroupIds());
                }
            }
            return groups;
        };
    }
}
