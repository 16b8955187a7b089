/*
 * Static factories that wrap plain values as Resource, ResourceList, ResourceMap or ResourceNode.
 * The tree builders make a node for each content value and recurse through childrenAccessor
 * depth-first. Each subtree is finished before its parent receives its child list.
 */
package com.syvevan.services.common.hateoas;

import java.util.AbstractMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.stream.Collectors;

public class Resources {
	
	private Resources() {}

	public static <A> Resource<A> of(A content) {
		return new Resource<>(content);
	}

	public static <A> ResourceList<A> of(List<A> items) {
		return new ResourceList<>(items.stream()
				.map(Resource::new).collect(Collectors.toList()));
	}

	/**
	 * Each value gets its own Resource; the input map's iteration order is not guaranteed to
	 * survive toMap.
	 */
	public static <A> ResourceMap<A> of(Map<String, A> items) {
		Map<String, Resource<A>> wrappedItems = items.entrySet().stream()
				.map(entry -> new AbstractMap.SimpleEntry<>(entry.getKey(), new Resource<>(entry.getValue())))
				.collect(Collectors.toMap(AbstractMap.SimpleEntry::getKey, AbstractMap.SimpleEntry::getValue));
		return new ResourceMap<>(wrappedItems);
	}

	/**
	 * Builds a tree depth-first, for each node the child list is obtained from its content using childrenAccessor
	 */
	public static <T> ResourceNode<T> buildTree(T root, Function<T, List<T>> childrenAccessor) {
		return addNodesRecursively(new ResourceNode<>(root), childrenAccessor);
	}

	/**
	 * Builds a tree whose root has no content, the given contentChildren become the root's children
	 */
	public static <T> ResourceNode<T> buildTree(List<T> contentChildren, Function<T, List<T>> childrenAccessor) {
		List<ResourceNode<T>> children = contentChildren.stream()
				.map(contentChild -> addNodesRecursively(new ResourceNode<>(contentChild), childrenAccessor))
				.collect(Collectors.toList());
		// Children are built first because addNodesRecursively stops at a node with null content,
		// such as this root.
		return new ResourceNode<T>(null).setChildren(children);
	}

	/**
	 * Recursion stops at null content or a null child list, leaving null children, while an empty
	 * list gives empty children. Content graphs must be acyclic, since nothing tracks visited
	 * values.
	 */
	private static <A> ResourceNode<A> addNodesRecursively(ResourceNode<A> root,
			Function<A, List<A>> childrenAccessor) {
		if (root.getContent() == null) {
			return root;
		}
		List<A> contentChildren = childrenAccessor.apply(root.getContent());
		if (contentChildren == null) {
			return root;
		}
		List<ResourceNode<A>> children = contentChildren.stream()
				.map(contentChild -> addNodesRecursively(new ResourceNode<>(contentChild), childrenAccessor))
				.collect(Collectors.toList());
		return root.setChildren(children);
	}
}
