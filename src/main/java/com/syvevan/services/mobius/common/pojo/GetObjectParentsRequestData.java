/*
 * Carries the parameters of a request for an object's parents as plain get/set properties, with
 * toString printing them as name = value pairs joined by a comma and a space.
 */
package com.syvevan.services.mobius.common.pojo;

public class GetObjectParentsRequestData {
	private String				objectId;
	private String 				filter;
	/**
	 * The flags are Boolean wrappers, so null means not set, which is distinct from false.
	 */
	private Boolean 			includeAllowableActions;
	private String 				renditionFilter;
	private Boolean 			includeRelativePathSegment;
	
	public String getObjectId() {
		return objectId;
	}
	public void setObjectId(String objectId) {
		this.objectId = objectId;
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
	public Boolean getIncludeRelativePathSegment() {
		return includeRelativePathSegment;
	}
	public void setIncludeRelativePathSegment(Boolean includeRelativePathSegment) {
		this.includeRelativePathSegment = includeRelativePathSegment;
	}
	
	@Override
	public String toString() {
		// filter is printed last though it is declared second, and each null field prints as null,
		// e.g. objectId = o1, includeAllowableActions = true, includeRelativePathSegment = null,
		// renditionFilter = null, filter = null.
		StringBuilder result = new StringBuilder();
		result.append("objectId = " + (objectId == null ?  "null" : objectId));
		result.append(", includeAllowableActions = " + (includeAllowableActions == null ?  "null": includeAllowableActions));
		result.append(", includeRelativePathSegment = " + (includeRelativePathSegment == null ? "null": includeRelativePathSegment));
		result.append(", renditionFilter = " + (renditionFilter == null ? "null" : renditionFilter));
		result.append(", filter = " + (filter == null ? "null" : filter));
		return result.toString();
	}
}
