/*
 * Immutable page description holding the page number, page size, total count and whether a next
 * page exists. The set methods return copies that keep the other three fields. hasPrev is not
 * stored but derived, and it is true exactly when the page number is above 1. Unknown JSON
 * properties are ignored, so the hasPrev value written from isHasPrev can be read back without
 * error.
 */
package com.syvevan.services.common.hateoas;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.Objects;

@JsonIgnoreProperties(ignoreUnknown = true)
public class Pagination {

    private final int pageNumber;
    private final int pageSize;
    private final int totalSize;
    private final boolean hasNext;

    @JsonCreator
    public Pagination(@JsonProperty("pageNumber") int pageNumber,
                      @JsonProperty("pageSize") int pageSize,
                      @JsonProperty("totalSize") int totalSize,
                      @JsonProperty("hasNext") boolean hasNext) {

        this.pageNumber = pageNumber;
        this.pageSize = pageSize;
        this.totalSize = totalSize;
        this.hasNext = hasNext;
    }

    public int getPageSize() {
        return pageSize;
    }

    public Pagination setPageSize(int pageSize) {
        return new Pagination(pageNumber, pageSize, totalSize, hasNext);
    }

    public int getPageNumber() {
        return pageNumber;
    }

    public Pagination setPageNumber(int pageNumber) {
        return new Pagination(pageNumber, pageSize, totalSize, hasNext);
    }

    public boolean isHasPrev() {
        return pageNumber > 1;
    }

    public boolean isHasNext() {
        return hasNext;
    }

    public Pagination setHasNext(boolean hasNext) {
        return new Pagination(pageNumber, pageSize, totalSize, hasNext);
    }

    /**
     * in case of streaming it will be -1
     */
    public int getTotalSize() {
        return totalSize;
    }

    public Pagination setTotalSize(int totalSize) {
        return new Pagination(pageNumber, pageSize, totalSize, hasNext);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        Pagination that = (Pagination) o;
        // Equality and hashCode cover all four stored fields. So a counted page and a streamed
        // page with totalSize -1 are not equal, even when they match otherwise.
        return pageSize == that.pageSize &&
               pageNumber == that.pageNumber &&
               totalSize == that.totalSize &&
               hasNext == that.hasNext;
    }

    @Override
    public int hashCode() {
        return Objects.hash(pageSize, pageNumber, totalSize, hasNext);
    }

    @Override
    public String toString() {
        return "Pagination{" +
               "pageSize=" + pageSize +
               ", pageNumber=" + pageNumber +
               ", totalSize=" + totalSize +
               ", hasNext=" + hasNext +
               '}';
    }
}
