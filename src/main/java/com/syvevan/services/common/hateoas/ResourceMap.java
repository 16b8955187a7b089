/*
 * Immutable JSON holder for string-keyed resources, with optional links and pagination. The
 * methods defined here never modify fields; each returns this or a new instance built by the
 * three-argument constructor, which passes links and pagination on by reference. setItems is the
 * common route for item changes and can also change the content type. Items may be null, which
 * stripPage produces for a zero page size; most methods then return this.
 */
package com.syvevan.services.common.hateoas;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.AbstractMap;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.function.BiFunction;
import java.util.function.BiPredicate;
import java.util.stream.Collectors;

@JsonInclude(JsonInclude.Include.NON_NULL)
public class ResourceMap<A> implements Pageable {

	/**
	 * May be null; the caller's map is stored without copying, so later changes to it show here.
	 */
	private final Map<String, Resource<A>> items;
	private final List<Link> links;
	private final Pagination pagination;

	public ResourceMap(Map<String, Resource<A>> items) {
		this(items, null, null);
	}

	public ResourceMap(Map<String, Resource<A>> items, List<Link> links) {
		this(items, links, null);
	}

	@JsonCreator
	public ResourceMap(
			@JsonProperty("items") Map<String, Resource<A>> items,
			@JsonProperty("links") List<Link> links,
			@JsonProperty("pagination") Pagination pagination) {
		this.items = items;
		this.links = links;
		this.pagination = pagination;
	}

	/**
	 * Keeps only each resource's content and drops its links. Collectors.toMap rejects null
	 * values, so a resource with null content throws NullPointerException; the result's order is
	 * unspecified, so any sort is lost.
	 */
	public Map<String, A> unwrap() {
		return items != null ?
			items.entrySet().stream()
				.map(entry -> new AbstractMap.SimpleEntry<>(entry.getKey(), entry.getValue().getContent()))
				.collect(Collectors.toMap(AbstractMap.SimpleEntry::getKey, AbstractMap.SimpleEntry::getValue))
			: null;
	}

	public Map<String, Resource<A>> getItems() {
		return items;
	}

	public <B> ResourceMap<B> setItems(Map<String, Resource<B>> items) {
		return new ResourceMap<>(items, links, pagination);
	}

	/**
	 * The copy is a HashMap, so an order set by sorting or filtering is not kept; an existing key
	 * has its resource replaced.
	 */
	public ResourceMap<A> addItem(String key, Resource<A> item) {
		Map<String, Resource<A>> newItems = items != null ? new HashMap<>(items) : new HashMap<>();
		newItems.put(key, item);
		return setItems(newItems);
	}

	@Override
	public List<Link> getLinks() {
		return links;
	}

	@Override
	public ResourceMap<A> setLinks(List<Link> links) {
		return new ResourceMap<>(items, links, pagination);
	}

	@Override
	public ResourceMap<A> add(Link link) {
		return (ResourceMap<A>) Pageable.super.add(link);
	}

	/**
	 * Keys carry over unchanged; a null result from the mapper makes toMap throw
	 * NullPointerException. Null items stay null, but the type still changes.
	 */
	public <B> ResourceMap<B> map(BiFunction<String, Resource<A>, Resource<B>> mapper) {
		if (items != null) {
			Map<String, Resource<B>> mappedItems = items.entrySet().stream()
					.map(entry -> new AbstractMap.SimpleEntry<>(entry.getKey(), mapper.apply(entry.getKey(), entry.getValue())))
					.collect(Collectors.toMap(AbstractMap.SimpleEntry::getKey, AbstractMap.SimpleEntry::getValue));
			return setItems(mappedItems);
		} else {
			return setItems(null);
		}
	}

	/**
	 * Keeps links and pagination as they are, even though pagination may then no longer match the
	 * item count. The items keep their order, and a map sorted by key keeps its comparator.
	 */
	public ResourceMap<A> filter(BiPredicate<String, Resource<A>> predicate) {
		if (items != null) {
			// Source keys are unique, so the merge function never runs; the supplier overload of
			// toMap needs one anyway.
			Map<String, Resource<A>> filteredItems = items.entrySet().stream()
					.filter(entry -> predicate.test(entry.getKey(), entry.getValue()))
					.collect(Collectors.toMap(Map.Entry::getKey, Map.Entry::getValue, (first, second) -> first,
							() -> items instanceof TreeMap ? new TreeMap<>(((TreeMap<String, Resource<A>>) items).comparator())
									: new LinkedHashMap<>()));
			return setItems(filteredItems);
		} else {
			return this;
		}
	}

	/**
	 * Keys the comparator treats as equal collapse: with String.CASE_INSENSITIVE_ORDER, "a" and
	 * "A" leave one entry holding the first key inserted and the last value. A null comparator
	 * means natural order.
	 */
	public ResourceMap<A> sortByKey(Comparator<String> comparator) {
		if (items != null) {
			Map<String, Resource<A>> sorted = new TreeMap<>(comparator);
			sorted.putAll(items);
			return setItems(sorted);
		} else {
			return this;
		}
	}

	public ResourceMap<A> sortByKey() {
		if (items != null) {
			Map<String, Resource<A>> sorted = new TreeMap<>();
			sorted.putAll(items);
			return setItems(sorted);
		} else {
			return this;
		}
	}

	/**
	 * Compares contents rather than resources; the LinkedHashMap holds the sorted order, which
	 * addItem or map would later lose.
	 */
	public ResourceMap<A> sortByValue(Comparator<A> comparator) {
		if (items != null) {
			List<Map.Entry<String, Resource<A>>> sortedEntries = items.entrySet().stream()
					.sorted((e1, e2) -> comparator.compare(e1.getValue().getContent(), e2.getValue().getContent()))
					.collect(Collectors.toList());
			Map<String, Resource<A>> sorted = new LinkedHashMap<>();
			for (Map.Entry<String, Resource<A>> entry : sortedEntries) {
				sorted.put(entry.getKey(), entry.getValue());
			}
			return setItems(sorted);
		} else {
			return this;
		}
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	public ResourceMap<A> sortByValue() {
		// Null or non-Comparable content throws ClassCastException, as can compareTo between
		// unrelated Comparable types.
		return sortByValue((item1, item2) -> {
			if (item1 instanceof Comparable && item2 instanceof Comparable) {
				return ((Comparable) item1).compareTo(item2);
			} else {
				throw new ClassCastException("Resource Map items should implement Comparable to use natural sorting, "
						+ "use different method sortByValue(comparator) or implement Comparable");
			}
		});
	}

	@Override
	public Pagination getPagination() {
		return pagination;
	}

	@Override
	public ResourceMap<A> setPagination(Pagination pagination) {
		return new ResourceMap<>(items, links, pagination);
	}

	@Override
	public ResourceMap<A> generatePaginationLinks() {
		return (ResourceMap<A>) Pageable.super.generatePaginationLinks();
	}

	@Override
	public ResourceMap<A> page(int pageNumber, int pageSize, int totalSize) {
		return (ResourceMap<A>) Pageable.super.page(pageNumber, pageSize, totalSize);
	}

	@Override
	public ResourceMap<A> stripPage(int pageNumber, int pageSize) {
		// A zero size clears items but keeps links and pagination; a negative size, or a page
		// number below 1, returns this unchanged.
		if (pageSize == 0) {
			return setItems(null);
		} else if (pageSize > 0 && pageNumber > 0) {
			if (items == null) {
				throw new IllegalStateException("To strip page map items should be added before");
			}
			int totalSize = items.size();
			// Page n starts after (n - 1) * size items: with 25 items and size 10, page 3 starts
			// after 20 and passes, page 4 needs more than 30 and throws.
			if (items.size() <= ((pageNumber - 1) * pageSize)) {
				throw new IllegalStateException("There is not enough map items to strip a page, "
						+ "should be > "+ ((pageNumber - 1) * pageSize));
			}
			// Pagination gets the count before stripping, plus whether items remain past this page
			// (25 > 30 is false for page 3); links are generated last, on the instance carrying
			// this pagination.
			return setItems(Pageable.subtractPage(items, pageNumber, pageSize))
					.setPagination(new Pagination(pageNumber, pageSize, totalSize, totalSize > (pageNumber * pageSize)))
					.generatePaginationLinks();
		} else {
			return this;
		}
	}

	@Override
	public ResourceMap<A> streamPage(int pageNumber, int pageSize, boolean hasNext) {
		return (ResourceMap<A>) Pageable.super.streamPage(pageNumber, pageSize, hasNext);
	}

	@Override
	public String toString() {
		return "ResourceMap{" +
			"items=" + items +
			", links=" + links +
			'}';
	}
}
