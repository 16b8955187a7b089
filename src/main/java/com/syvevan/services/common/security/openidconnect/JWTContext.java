package com.syvevan.services.common.security.openidconnect;

import com.syvevan.services.common.security.GlobalPrincipal;
import com.syvevan.services.common.security.IdentityService;

import java.util.List;
import java.util.Objects;

/**
 * This JWT context initializes the JWT Object, resets the JWT with the tokenId, in list instances 
 * where we need admin credentials for certain requests to the identity server.
 */

public class JWTContext {

    private final JWT jwt;

    public JWTContext(JWT jwt) {
        this.jwt = jwt;
    }

    public void updateJWT(String tokenId) {
        jwt.replaceWith(tokenId);
    }

    /**
     * The JWT is cloned from the current loggedInUsers context
     * @return the clone of the JWT
     */
    public JWT getClonedJWT() {
        return jwt.clone();
    }

    public List<GlobalPrincipal> getGlobalPrincipalList(String adminToken, IdentityService identityService) {
        // The clone keeps the current token so it survives the admin replacement below.
        JWT existingJWT = jwt.clone();
        // The admin token is in place only for the getUsers call; resetJwt then restores the saved
        // clone, also when the call fails.
        jwt.replaceWith(adminToken);
        try {
            return identityService.getUsers();
        } finally {
            resetJwt(existingJWT);
        }
    }

    @Override
    public String toString() {
        // The token is masked with '*' so logging a context does not print it.
        return "JWTContext{" +
                "jwt=" + "*" +
                '}';
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        JWTContext that = (JWTContext) o;
        // Two contexts are equal when their JWTs are equal.
        return Objects.equals(jwt, that.jwt);
    }

    @Override
    public int hashCode() {
        return Objects.hash(jwt);
    }

    public void resetJwt(JWT existingJWT) {
        jwt.replaceWith(existingJWT);
    }
}
