/*
 * Wraps one content value with its links. In JSON the content's own properties are unwrapped to
 * the top level next to links, and unknown properties are ignored. The public set methods return
 * new Resources that share the same links list. The private mutable setters let Jackson fill an
 * instance built with the no-argument constructor.
 */
package com.syvevan.services.common.hateoas;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonUnwrapped;

import java.util.List;
import java.util.function.Function;
import java.util.function.Predicate;

@JsonInclude(value = JsonInclude.Include.NON_NULL)
@JsonIgnoreProperties(ignoreUnknown = true)
public class Resource<A> implements Linkable {

    private A content;
    private List<Link> links;

    public Resource() {
        this(null, null);
    }

    public Resource(A content) {
        this(content, null);
    }

    public Resource(A content, List<Link> links) {
        this.content = content;
        this.links = links;
    }

    public A unwrap() {
        return getContent();
    }

    @JsonUnwrapped
    @JsonProperty("content")
    public A getContent() {
        return content;
    }

    @JsonIgnore
    public <B> Resource<B> setContent(B content) {
        return new Resource<>(content, links);
    }

    @JsonUnwrapped
    @JsonProperty("content")
    private void setContentMutable(A content) {
        this.content = content;
    }

    /**
     * Applies the mapper to the content, even when the content is null, and keeps the links.
     */
    public <B> Resource<B> map(Function<A, B> mapper) {
        return setContent(mapper.apply(this.content));
    }

    @Override
    @JsonProperty("links")
    public List<Link> getLinks() {
        return links;
    }

    @Override
    @JsonIgnore
    public Resource<A> setLinks(List<Link> links) {
        return new Resource<>(content, links);
    }

    @JsonProperty("links")
    private void setLinksMutable(List<Link> links) {
        this.links = links;
    }

    @Override
    public Resource<A> add(Link link) {
        // The cast holds because Linkable.add returns setLinks's result, which here is always a
        // Resource.
        return (Resource<A>) Linkable.super.add(link);
    }

    public Resource<A> addIf(Predicate<A> predicate, Link link) {
        // The predicate is tested against the content; when it fails, this same instance is
        // returned.
        return predicate.test(this.content) ? this.add(link) : this;
    }

    @Override
    public String toString() {
        return "Resource{" +
                "content=" + content +
                ", links=" + links +
                '}';
    }
}
