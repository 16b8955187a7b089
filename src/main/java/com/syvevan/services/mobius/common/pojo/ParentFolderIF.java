/*
 * Declares setters for a parent folder's path, relative link and named parent ids.
 */
package com.syvevan.services.mobius.common.pojo;

public interface ParentFolderIF extends ContainerItemIF {

	
	public abstract void setRelativeLink(String path);
	public abstract void setPath(String path);
	public abstract void addParentId(String name, String value);


}
