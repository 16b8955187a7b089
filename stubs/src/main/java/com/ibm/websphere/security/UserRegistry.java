/*
 * Stand-in for IBM WebSphere's user registry API, which runs only inside that application server.
 */
package com.ibm.websphere.security;

import java.util.List;

public interface UserRegistry {

    List<String> getGroupsForUser(String securityName) throws Exception;
}
