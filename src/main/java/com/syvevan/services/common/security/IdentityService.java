package com.syvevan.services.common.security;

import java.util.List;

/**
 * Looks up users and IAM groups. The application hands an implementation in when it has one.
 */
public interface IdentityService {

    List<GlobalPrincipal> getUsers();

    List<IamGroup> getIamGroups(String userId);
}
