/*
 * Holds a list of Resource items with list-level links and an optional Pagination, and exposes
 * Pageable's paging. Each change returns a new ResourceList that keeps the unchanged lists by
 * reference. The overrides of add, page, streamPage and generatePaginationLinks only narrow the
 * return type. Their casts hold because the Pageable defaults return this or the result of
 * setLinks or setPagination, both of which build a ResourceList. stripPage cuts the page out of
 * the full list itself before generating pagination links.
 */
package com.syvevan.services.common.hateoas;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.stream.Collectors;

/**
 * Immutable list of resources with links and pagination, see {@link Pageable}
 */
@JsonInclude(value = JsonInclude.Include.NON_NULL)
public class ResourceList<A> implements Pageable {

    private final List<Resource<A>> items;
    private final List<Link> links;
    private final Pagination pagination;

    public ResourceList(List<Resource<A>> items) {
        this(items, null);
    }

    public ResourceList(List<Resource<A>> items, List<Link> links) {
        this(items, links, null);
    }

    @JsonCreator
    public ResourceList(@JsonProperty("items") List<Resource<A>> items,
                        @JsonProperty("links") List<Link> links,
                        @JsonProperty("pagination") Pagination pagination) {
        this.items = items;
        this.links = links;
        this.pagination = pagination;
    }

    /**
     * Recovers a list of objects used in application logic
     *
     * @return {@code List<A>} - list of business entities
     */
    public List<A> unwrap() {
        // Returns null, not an empty list, when items is null.
        return items != null ? items.stream().map(Resource::getContent).collect(Collectors.toList()) : null;
    }

    public List<Resource<A>> getItems() {
        return items;
    }

    public <B> ResourceList<B> setItems(List<Resource<B>> items) {
        return new ResourceList<>(items, links, pagination);
    }

    public ResourceList<A> addItem(Resource<A> item) {
        List<Resource<A>> newItems = items != null ? new ArrayList<>(items) : new ArrayList<>();
        newItems.add(item);
        return setItems(newItems);
    }

    public <B> ResourceList<B> map(Function<Resource<A>, Resource<B>> mapper) {
        // A null items list stays null in the mapped result, with links and pagination kept.
        return items != null ? setItems(items.stream().map(mapper).collect(Collectors.toList())) : setItems(null);
    }

    public ResourceList<A> filter(Predicate<Resource<A>> predicate) {
        if (items == null) {
            return this;
        }
        return setItems(items.stream().filter(predicate).collect(Collectors.toList()));
    }

    /**
     * Sorts by content with the comparator into a new list, and returns null rather than a
     * ResourceList when items is null.
     */
    public ResourceList<A> sort(Comparator<A> comparator) {
        return items != null ? setItems(items.stream().sorted((first, second) ->
                comparator.compare(first.getContent(), second.getContent())).collect(Collectors.toList()))
                : null;
    }

    public ResourceList<A> sort() {
        // Natural order compares the contents; a content that does not implement Comparable makes
        // the sort throw ClassCastException.
        return sort((first, second) -> {
            if (first instanceof Comparable && second instanceof Comparable) {
                return ((Comparable) first).compareTo(second);
            }
            throw new ClassCastException("Resource List items should implement Comparable to use natural sort, use different method sort(comparator) or implement Comparable");
        });
    }

    @Override
    public List<Link> getLinks() {
        return links;
    }

    @Override
    public ResourceList<A> setLinks(List<Link> links) {
        return new ResourceList<>(items, links, pagination);
    }

    @Override
    public ResourceList<A> add(Link link) {
        return (ResourceList<A>) Pageable.super.add(link);
    }

    @Override
    public Pagination getPagination() {
        return pagination;
    }

    @Override
    public ResourceList<A> setPagination(Pagination pagination) {
        return new ResourceList<>(items, links, pagination);
    }

    @Override
    public ResourceList<A> generatePaginationLinks() {
        return (ResourceList<A>) Pageable.super.generatePaginationLinks();
    }

    @Override
    public ResourceList<A> page(int pageNumber, int pageSize, int totalSize) {
        return (ResourceList<A>) Pageable.super.page(pageNumber, pageSize, totalSize);
    }

    @Override
    public ResourceList<A> stripPage(int pageNumber, int pageSize) {
        // Size 0 clears the items to null and leaves links and pagination as they are.
        if (pageSize == 0) {
            return this.setItems(null);
        }
        if (pageSize > 0 && pageNumber > 0) {
            if (items == null) {
                throw new IllegalStateException("To strip page list items should be added before");
            }
            int totalSize = items.size();
            // The requested page must start inside the list. With 25 items and size 10, page 3
            // starts at index 20 and passes, while page 4 starts at 30 and throws.
            if (items.size() <= (pageNumber - 1) * pageSize) {
                throw new IllegalStateException("There is not enough list items to strip a page, should be > " + ((pageNumber - 1) * pageSize));
            }
            // totalSize is the count before cutting, so the Pagination reports the full list.
            // generatePaginationLinks then needs a self link or throws IllegalStateException.
            return setItems(Pageable.subtractPage(items, pageNumber, pageSize))
                    .setPagination(new Pagination(pageNumber, pageSize, totalSize, totalSize > pageNumber * pageSize))
                    .generatePaginationLinks();
        }
        // A negative size, or a page number below 1, returns the list unchanged.
        return this;
    }

    @Override
    public ResourceList<A> streamPage(int pageNumber, int pageSize, boolean hasNext) {
        return (ResourceList<A>) Pageable.super.streamPage(pageNumber, pageSize, hasNext);
    }

    @Override
    public String toString() {
        // pagination is not included in the text.
        return "ResourceList{" +
                "items=" + items +
                ", links=" + links +
                '}';
    }
}
