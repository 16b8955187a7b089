/*
 * Adds page metadata and prev/next links to a Linkable, plus static helpers that cut one page out
 * of a list or map. page and streamPage build a Pagination, store it with setPagination and call
 * generatePaginationLinks on the result. That call derives self, prev and next links from an
 * existing self link. Page numbers start at 1, and a size or number below 1 leaves the object
 * unchanged.
 */
package com.syvevan.services.common.hateoas;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import javax.ws.rs.core.UriBuilder;

/**
 * Interface representing ability to page list or list of items as stream
 */
public interface Pageable extends Linkable {

    Pagination getPagination();

    Pageable setPagination(Pagination pagination);

    /**
     * Use to set pagination field for the list object, used with {@link Pagination#Pagination(int, int, int, boolean)}
     *
     * @return object with added pagination settings
     */
    default Pageable page(int pageNumber, int pageSize, int totalSize) {
        if (pageSize > 0 && pageNumber > 0) {
            // hasNext is true when items remain after this page. With 25 items, page 2 of size 10
            // gives 25 > 20, so true; page 3 gives 25 > 30, so false.
            return this.setPagination(new Pagination(pageNumber, pageSize, totalSize, totalSize > pageNumber * pageSize))
                       .generatePaginationLinks();
        }
        return this;
    }

    Pageable stripPage(int pageNumber, int pageSize);

    /**
     * Sets pagination in absence of total that can't be known when streaming items from queue
     *
     * @return object with pagination info added
     */
    default Pageable streamPage(int pageNumber, int pageSize, boolean hasNext) {
        if (pageSize > 0 && pageNumber > 0) {
            return this.setPagination(new Pagination(pageNumber, pageSize, -1, hasNext))
                       .generatePaginationLinks();
        }
        return this;
    }

    /**
     * Generates links based on existing pagination in the list
     *
     * @return object with generated links
     */
    default Pageable generatePaginationLinks() {
        if (getPagination() == null) {
            return this;
        }
        // Throws IllegalStateException when no self link exists. With self /items, page 2 and size
        // 10, self becomes /items?page=2&size=10, prev /items?page=1&size=10 and next
        // /items?page=3&size=10. All three are built from the original self href.
        return this.findLinkByRel("self").map(self -> {
            List<Link> links = this.getLinks();
            String baseHref = self.getHref();
            Link selfWithPage = self.setHref(UriBuilder.fromUri(baseHref)
                                                       .queryParam("page", getPagination().getPageNumber())
                                                       .queryParam("size", getPagination().getPageSize()));
            // Link.equals compares rel only, so this replaces every link whose rel is self. prev
            // and next are then added to the list from getLinks itself before setLinks is called.
            links.replaceAll(link -> link.equals(selfWithPage) ? selfWithPage : link);
            if (getPagination().isHasPrev()) {
                Link prev = self.setRel("prev").setHref(UriBuilder.fromUri(baseHref)
                                                                  .queryParam("page", getPagination().getPageNumber() - 1)
                                                                  .queryParam("size", getPagination().getPageSize()));
                links.add(prev);
            }
            if (getPagination().isHasNext()) {
                Link next = self.setRel("next").setHref(UriBuilder.fromUri(baseHref)
                                                                  .queryParam("page", getPagination().getPageNumber() + 1)
                                                                  .queryParam("size", getPagination().getPageSize()));
                links.add(next);
            }
            return (Pageable) setLinks(links);
        }).orElseThrow(() -> new IllegalStateException("Self link without pagination should be added before to the main Resource List"));
    }

    static <A> List<A> subtractPage(List<A> items, int page, int size) {
        return subtractPage(items, page, size, null);
    }

    static <A> List<A> subtractPage(List<A> items, int page, int size, Comparator<A> comparator) {
        List<A> ordered = new ArrayList<>(items);
        // Page 3 of size 10 on 25 items gives from 20 and till 30, clamped to 25, which yields
        // five items. Any sort happens on a copy, and the result is a subList view of that copy.
        int from = (page - 1) * size;
        int till = from + size;
        if (size == 0 || from >= items.size()) {
            return new ArrayList<>();
        }

        if (comparator != null) {
            ordered.sort(comparator);
        }
        return ordered.subList(from, Math.min(till, items.size()));
    }

    static <K, V> Map<K, V> subtractPage(Map<K, V> items, int page, int size) {
        // A TreeMap pages in the order of its own comparator; any other map is ordered by the
        // natural order of its keys.
        if (items instanceof TreeMap) {
            return subtractPage(items, page, size, ((TreeMap<K, V>) items).comparator());
        }
        return subtractPage(items, page, size, null);
    }

    static <K, V> Map<K, V> subtractPage(Map<K, V> items, int page, int size, Comparator<? super K> comparator) {
        TreeMap<K, V> limited = comparator == null ? new TreeMap<>() : new TreeMap<>(comparator);
        int from = (page - 1) * size;
        int till = from + size;
        if (size == 0 || from >= items.size()) {
            return limited;
        }
        TreeMap<K, V> ordered = comparator == null ? new TreeMap<>() : new TreeMap<>(comparator);
        ordered.putAll(items);
        int i = 0;
        // Entries are walked in sorted order, and those with index from to till minus one are
        // kept; the walk stops at till. The returned TreeMap uses the same comparator.
        for (Map.Entry<K, V> entry : ordered.entrySet()) {
            if (i == till) {
                break;
            }
            if (i >= from && i < till) {
                limited.put(entry.getKey(), entry.getValue());
            }
            i++;
        }
        return limited;
    }

}
