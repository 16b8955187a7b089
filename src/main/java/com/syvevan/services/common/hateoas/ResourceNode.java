/*
 * Tree node that adds a list of child nodes to the content and links of a Resource. Each setter
 * returns a new node with one value replaced. Children lists pass between nodes by reference, and
 * addChild copies before appending. map walks the tree depth-first, giving the mapper each node
 * along with its parent.
 */
package com.syvevan.services.common.hateoas;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BiFunction;
import java.util.stream.Collectors;

public class ResourceNode<A> extends Resource<A> {

	private List<ResourceNode<A>> children;
	
	public ResourceNode(A content) {
		super(content, null);
	}

	public ResourceNode(A content, List<ResourceNode<A>> children) {
		super(content, null);
		this.children = children;
	}

	public ResourceNode(A content, List<ResourceNode<A>> children, List<Link> links) {
		super(content, links);
		this.children = children;
	}

	/**
	 * Jackson builds nodes from children and links only; content always starts null here.
	 */
	@JsonCreator
	public ResourceNode(
			@JsonProperty("children") List<ResourceNode<A>> children,
			@JsonProperty("links") List<Link> links) {
		super(null, links);
		this.children = children;
	}

	@Override
	public <B> ResourceNode<B> setContent(B content) {
		return new ResourceNode<>(content, (List) children, getLinks());
	}

	@Override
	public ResourceNode<A> setLinks(List<Link> links) {
		return new ResourceNode<>(getContent(), children, links);
	}
	
	@Override
	public ResourceNode<A> add(Link link) {
		return (ResourceNode<A>) super.add(link);
	}

	public List<ResourceNode<A>> getChildren() {
		return children;
	}

	public ResourceNode<A> setChildren(List<ResourceNode<A>> children) {
		return new ResourceNode<>(getContent(), children, getLinks());
	}

	public ResourceNode<A> addChild(ResourceNode<A> child) {
		List<ResourceNode<A>> newChildren = children != null ? new ArrayList<>(children) : new ArrayList<>();
		newChildren.add(child);
		return setChildren(newChildren);
	}

	public <B> ResourceNode<B> map(BiFunction<ResourceNode<A>, ResourceNode<A>, ResourceNode<B>> mapper) {
		return map(null, mapper);
	}

	/**
	 * The mapper sees the original node and its original parent, null for the root, not the mapped
	 * parent. Mapped children then replace any children the mapper's result had; a leaf's result
	 * is returned as the mapper built it.
	 */
	private <B> ResourceNode<B> map(ResourceNode<A> parent, BiFunction<ResourceNode<A>, ResourceNode<A>, ResourceNode<B>> mapper) {
		ResourceNode<B> mapped = mapper.apply(parent, this);
		if (children == null) {
			return mapped;
		}
		List<ResourceNode<B>> mappedChildren = this.children.stream()
				.map(child -> child.map(this, mapper))
				.collect(Collectors.toList());
		return mapped.setChildren(mappedChildren);
	}

	@Override
	public String toString() {
		return "ResourceNode{" +
			"content=" + getContent() +
			", links=" + getLinks() +
			", children=" + children +
			'}';
	}
}
