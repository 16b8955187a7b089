/*
 * Holds the parameters of a folder-tree request as plain get/set properties, and toString renders
 * them as one line of name = value pairs joined by commas. Nothing is checked or defaulted, so
 * every object field stays null until it is set.
 */
package com.syvevan.services.mobius.common.pojo;

import java.math.BigInteger;

public class GetFolderTreeRequestData {
	private String 		folderId;
	private BigInteger	depth;
	private String 		filter;
	private Boolean		includeAllowableActions;
	private String 		renditionFilter;
	private Boolean		includePathSegment;
	/**
	 * This is primitive, so it starts as false and can never be null, unlike the Boolean flags
	 * above. Its accessors follow the boolean bean form isTree/setTree.
	 */
	private boolean 	isTree;
	private Long 		maxItems;

	public String getFolderId() {
		return folderId;
	}
	public void setFolderId(String folderId) {
		this.folderId = folderId;
	}
	public BigInteger  getDepth() {
		return depth;
	}
	public void setDepth(BigInteger  depth) {
		this.depth = depth;
	}
	public String getFilter() {
		return filter;
	}
	public void setFilter(String filter) {
		this.filter = filter;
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
	public boolean isTree() {
		return isTree;
	}
	public void setTree(boolean isTree) {
		this.isTree = isTree;
	}
	public Long getMaxItems() {
		return maxItems;
	}
	public void setMaxItems(Long maxItems) {
		this.maxItems = maxItems;
	}

	@Override
	public String toString() {
		// Each null field prints as the word null, and maxItems gets the same result from string
		// concatenation. Fields appear in a different order from their declarations, e.g. folderId
		// = f1,depth = 2,includeAllowableActions = null,isTree = false,maxItems = null,...
		StringBuilder result = new StringBuilder();
		result.append("folderId = " + (folderId == null ?  "null" : folderId));
		result.append(",depth = " + (depth == null ? "null" : depth));
		result.append(",includeAllowableActions = " + (includeAllowableActions == null ?  "null": includeAllowableActions));
		result.append(",isTree = " + isTree);
		result.append(",maxItems = " + maxItems);
		result.append(",includePathSegment = " + (includePathSegment == null ? "null": includePathSegment));
		result.append(",renditionFilter = " + (renditionFilter == null ? "null" : renditionFilter));
		result.append(",filter = " + (filter == null ? "null" : filter));

		return result.toString();
	}
}
