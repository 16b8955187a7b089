package com.syvevan.services.common.security.openidconnect;

import java.util.Objects;

/**
 * Holds the token of the current thread. Non-final with a no-arg constructor, because the bean is
 * a thread-scoped class proxy.
 */
public class JWT implements Cloneable {

    private String token;

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void replaceWith(String token) {
        this.token = token;
    }

    public void replaceWith(JWT jwt) {
        this.token = jwt.getToken();
    }

    @Override
    public JWT clone() {
        JWT copy = new JWT();
        copy.setToken(token);
        return copy;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof JWT)) return false;
        return Objects.equals(token, ((JWT) o).getToken());
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(token);
    }

    @Override
    public String toString() {
        return "JWT{token=*}";
    }
}
