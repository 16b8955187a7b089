package com.syvevan.services.common.security;

/**
 * A group as an {@link IdentityService} reports it.
 */
public interface IamGroup {

    String getId();

    String getName();
}
