/*
 * Mutable holder for the parameters of a request to list a folder's children: paging, ordering,
 * filtering, a start point with a direction, a folders-only switch and a version range. It has no
 * behaviour beyond getters, setters and a toString that prints every field for logging, with unset
 * values shown as null.
 */
package com.syvevan.services.mobius.common.pojo;

import com.syvevan.services.mobius.common.enums.NavigationDirection;
import com.google.common.base.Strings;

import java.math.BigInteger;

public class GetChildrenRequestData {

    private String folderId;
    private String filter;
    private String orderBy;
    /**
     * Boxed so that an unset value (null) can be told apart from an explicit false; the same holds
     * for includePathSegment.
     */
    private Boolean includeAllowableActions;
    private String renditionFilter;
    private Boolean includePathSegment;
    /**
     * BigInteger with null meaning not given; any size fits, so callers converting to int or long
     * must handle larger values.
     */
    private BigInteger maxItems;
    private BigInteger skipCount;
    private String startId;
    private String locate;
    private NavigationDirection direction;
    /**
     * Primitive, so it defaults to false and cannot be left unset.
     */
    private boolean foldersOnly;
    /**
     * Free-form string; nothing here parses or checks it.
     */
    private String versionRange;

    public String getFolderId() {
        return folderId;
    }

    public void setFolderId(String folderId) {
        this.folderId = folderId;
    }

    public String getFilter() {
        return filter;
    }

    public void setFilter(String filter) {
        this.filter = filter;
    }

    public String getOrderBy() {
        return orderBy;
    }

    public void setOrderBy(String orderBy) {
        this.orderBy = orderBy;
    }

    public Boolean getIncludeAllowableActions() {
        return includeAllowableActions;
    }

    public void setIncludeAllowableActions(Boolean includeAllowableActions) {
        this.includeAllowableActions = includeAllowableActions;
    }

    public String getRenditionFilter() {
        return renditionFilter;
    }

    public void setRenditionFilter(String renditionFilter) {
        this.renditionFilter = renditionFilter;
    }

    public Boolean getIncludePathSegment() {
        return includePathSegment;
    }

    public void setIncludePathSegment(Boolean includePathSegment) {
        this.includePathSegment = includePathSegment;
    }

    public BigInteger getMaxItems() {
        return maxItems;
    }

    public void setMaxItems(BigInteger maxItems) {
        this.maxItems = maxItems;
    }

    public BigInteger getSkipCount() {
        return skipCount;
    }

    public void setSkipCount(BigInteger skipCount) {
        this.skipCount = skipCount;
    }

    public String getStartId() {
        return startId;
    }

    public void setStartId(String startId) {
        this.startId = startId;
    }

    public String getLocate() {
        return locate;
    }

    public void setLocate(String locate) {
        this.locate = locate;
    }

    public NavigationDirection getDirection() {
        return direction;
    }

    public void setDirection(NavigationDirection direction) {
        this.direction = direction;
    }

    public boolean isFoldersOnly() {
        return foldersOnly;
    }

    public void setFoldersOnly(boolean foldersOnly) {
        this.foldersOnly = foldersOnly;
    }

    public String getVersionRange() {
        return versionRange;
    }

    public void setVersionRange(String versionRange) {
        this.versionRange = versionRange;
    }

    @Override
    public String toString() {
        // Fields are appended in a fixed order that differs from the declaration order, with no
        // space after each comma. Some labels differ in case from the field names, such as
        // includeallowableActions and versionrange, which matters when searching logs.
        final StringBuilder result = new StringBuilder();
        // Strings.isNullOrEmpty prints both null and an empty string as null, so folderId "" and
        // folderId null log the same: "folderId = null,foldersOnly = false,...". direction is
        // printed with name(), so the constant's declared name appears.
        result.append("folderId = " + (Strings.isNullOrEmpty(folderId) ? "null" : folderId))
                .append(",foldersOnly = " + foldersOnly)
                .append(",skipCount = " + (skipCount == null ? "null" : skipCount))
                .append(",maxItems = " + (maxItems == null ? "null" : maxItems))
                .append(",orderBy = " + (Strings.isNullOrEmpty(orderBy) ? "null" : orderBy))
                .append(",startId = " + (Strings.isNullOrEmpty(startId) ? "null" : startId))
                .append(",direction = " + (direction == null ? "null" : direction.name()))
                .append(",locate = " + (Strings.isNullOrEmpty(locate) ? "null" : locate))
                .append(",includePathSegment = " + (includePathSegment == null ? "null" : includePathSegment))
                .append(",includeallowableActions = " + (includeAllowableActions == null ? "null" : includeAllowableActions))
                .append(",renditionFilter = " + (Strings.isNullOrEmpty(renditionFilter) ? "null" : renditionFilter))
                .append(",filter = " + (Strings.isNullOrEmpty(filter) ? "null" : filter))
                .append(",versionrange = " + (Strings.isNullOrEmpty(versionRange) ? "null" : versionRange));

        return result.toString();
    }
}
