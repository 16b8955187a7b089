package com.syvevan.services.mobius.common.pojo;

import java.util.ArrayList;
import java.util.List;

/**
 * Wraps a ParentFolder. All setters write through to that same object, which getParentFolder()
 * exposes.
 */
public class ParentFolderImpl extends ContainerItemImpl implements ParentFolderIF {

	
	private ParentFolder folderItem = null;
	private List<NameValuePair> parentIdList = null;

	/**
	 * 
	 * Create a ParentFolderImpl instance given the ParentFolder POJO
	 * */
	public ParentFolderImpl(ParentFolder folderItem) {
		// The same ParentFolder is handed to the superclass and kept here, so both views change
		// together.
		super(folderItem);
		this.folderItem = folderItem; 
	}
	
	
	@Override
	public void addParentId(String name, String value) {
		// The first call keeps a reference to the ParentFolder's list, installing a new one when
		// it has none. Later entries therefore show up in the ParentFolder as well. getParentId()
		// returns null until this has run once.
		if (parentIdList == null) {
			if (folderItem.getParentId() == null) {
				folderItem.setParentId(new ArrayList<NameValuePair>());
			}
			parentIdList = folderItem.getParentId();
		}
		NameValuePair item = new NameValuePair();
		item.setKeyName(name);
		item.setKeyValue(value);
		parentIdList.add(item);
	}
	
	/**
	 * Get reference to underlying ParentFolder object
	 * */
	public ParentFolder getParentFolder()
	{
		return folderItem;
	}

	/**
	 * Get list of parent id objects.
	 * */
	public List<NameValuePair> getParentId() {
		return parentIdList;
	}
	
	/**
	 * Set Path value in ParentFolder object for a given folder.
	 * */
	@Override
	public void setPath(String path) {
		folderItem.setPath(path);
	}

	/**
	 * Get Path value in ParentFolder object for a given folder.
	 * */
	public String getPath() {
		// The getters tolerate a null folderItem, but the setters dereference it directly.
		if (folderItem == null)
			return null;
		
	    return folderItem.getPath();
	}

	/**
	 * Set RelativeLink value in ParentFolder object for a given folder.
	 * */
	@Override
	public void setRelativeLink(String path) {
		folderItem.setRelativeLink(path);
	}

	/**
	 * Get RelativeLink value in ParentFolder object for a given folder.
	 * */
	public String getRelativeLink() {
		if (folderItem == null)
			return null;
		
	    return folderItem.getRelativeLink();
	}
	
	@Override
	public boolean equals(Object o) {
		if (o == null || getClass() != o.getClass()) return false;
		if (this == o) return true;
		// Equality also requires the superclass state to match, then the wrapped folder and the
		// parent id list.
		if (!super.equals(o)) return false;
		ParentFolderImpl that = (ParentFolderImpl) o;

		if (folderItem != null ? !folderItem.equals(that.folderItem) : that.folderItem != null) return false;
		return parentIdList != null ? parentIdList.equals(that.parentIdList) : that.parentIdList == null;
	}

	@Override
	public int hashCode() {
		int result = super.hashCode();
		result = 31 * result + (folderItem != null ? folderItem.hashCode() : 0);
		result = 31 * result + (parentIdList != null ? parentIdList.hashCode() : 0);
		return result;
	}

	@Override
	public String toString() {
		return super.toString() +
				", folderItem = " + folderItem +
				", parentIdList = " + parentIdList ;
	}
}
