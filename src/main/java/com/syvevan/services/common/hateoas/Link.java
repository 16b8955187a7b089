/*
 * Immutable JSON link with a relation name, href, HTTP method, title and two optional flags; null
 * fields are left out when serialized. Every constructor ends in the six-argument one. That
 * constructor passes the href through the current thread's HashUtil from HashUtilHolder when one
 * is set. The set methods return new Links through that same constructor, so the stored href is
 * rewritten again on each change. UriBuilder arguments are reduced by buildHref to a host-relative
 * path plus query.
 */
package com.syvevan.services.common.hateoas;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.net.URI;
import java.util.Objects;

import javax.ws.rs.core.UriBuilder;

@JsonInclude(value = JsonInclude.Include.NON_NULL)
public class Link {
    private final String rel;
    private final String href;
    private final String method;
    private final String title;
    private final Boolean isNavigable;
    private final Boolean isParent;

    public Link(String rel, UriBuilder href) {
        this(rel, buildHref(href));
    }

    public Link(String rel, String href) {
        this(rel, href, null, null, null, null);
    }

    public Link(String rel, UriBuilder href, String method) {
        this(rel, buildHref(href), method);
    }
    
    public Link(String rel, String href, String method) {
        this(rel, href, method, null, null, null);
    }
    public Link(String rel, UriBuilder href, String method, String title) {
        this(rel, buildHref(href), method, title);
    }

    public Link(String rel, String href, String method, String title) {
        this(rel, href, method, title, null, null);
    }

    /**
     * Jackson uses this constructor too, so deserialized hrefs also go through the thread's
     * HashUtil; without one the href is kept as given.
     */
    @JsonCreator
    public Link(@JsonProperty("rel") String rel,
                @JsonProperty("href") String href,
                @JsonProperty("method") String method,
                @JsonProperty("title") String title,
                @JsonProperty("navigable") Boolean isNavigable,
                @JsonProperty("parent") Boolean isParent) {
        this.rel = rel;
        HashUtil hashUtil = HashUtilHolder.getHashUtil();
        if (hashUtil != null) {
            this.href = hashUtil.updateHref(method, href);
        }
        else {
            this.href = href;
        }
        this.method = method;
        this.title = title;
        this.isNavigable = isNavigable;
        this.isParent = isParent;
    }

    public String getRel() {
        return rel;
    }

    public Link setRel(String rel) {
        return new Link(rel, href, method, title, isNavigable, isParent);
    }

    public String getHref() {
        return href;
    }

    public Link setHref(String href) {
        return new Link(rel, href, method, title, isNavigable, isParent);
    }

    public Link setHref(UriBuilder href) {
        return new Link(rel, buildHref(href), method, title, isNavigable, isParent);
    }

    public String getMethod() {
        return method;
    }

    public Link setMethod(String method) {
        return new Link(rel, href, method, title, isNavigable, isParent);
    }

    public String getTitle() {
        return title;
    }

    public Link setTitle(String title) {
        return new Link(rel, href, method, title, isNavigable, isParent);
    }

    public Boolean isNavigable() {
        return isNavigable;
    }

    public Link setNavigable(Boolean navigable) {
        return new Link(rel, href, method, title, navigable, isParent);
    }

    public Boolean isParent() {
        return isParent;
    }

    public Link setParent(Boolean parent) {
        return new Link(rel, href, method, title, isNavigable, parent);
    }

    private static String buildHref(UriBuilder uriBuilder) {
        URI uri = uriBuilder.build().normalize();
        String path = uri.getRawPath().replaceAll("//", "/");
        String query = uri.getRawQuery();
        return query != null && !query.isEmpty() ? path + "?" + query : path;
    }

    @Override
    public boolean equals(Object o) {
        // Equality and hashCode use rel alone, so two links with the same rel but different hrefs
        // are equal. Pageable.generatePaginationLinks relies on this to swap in the paged self
        // link.
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        Link link = (Link) o;
        return Objects.equals(rel, link.rel);
    }

    @Override
    public int hashCode() {
        return Objects.hash(rel);
    }

    @Override
    public String toString() {
        return "Link{" +
                "rel='" + rel + '\'' +
                ", href='" + href + '\'' +
                ", title='" + title + '\'' +
                ", method=" + method +
                ", isNavigable=" + isNavigable +
                ", isParent=" + isParent +
                '}';
    }
}
