package com.syvevan.services.mobius.common.pojo;

import com.syvevan.services.mobius.common.enums.PropertyTypeEnum;
import com.syvevan.services.mobius.common.exception.NavigationException;

/**
 * Builder-style view for filling in one container item. addMetaData reports values that do not fit
 * the property type as a NavigationException.
 */
public interface ContainerItemIF {

	/**
	 * Add an item ID with the supplied name / value pair.
	 * @param name
	 * @param value
	 */
	void addItemId(String name, String value);

	/**
	 * Set the item type associated with this container item.
	 * @param typeId
	 */
	void setItemType(String typeId);

	/**
	 * Set the item name for this container item.
	 * @param name
	 */
	void setItemName(String name);

	/**
	 * Set the item description value for this container item.
	 * @param description
	 */
	void setItemDescription(String description);

	/**
	 * Add metadata for this container item.
	 * @param name the name of the property
	 * @param type the type of the property
	 * @param values the values for the property (optional)
	 */
	<T> void addMetaData(String name, PropertyTypeEnum type, T... values) throws NavigationException;

	/**
	 * Sets the page count for this container item.
	 * @param pageCount
	 */
	void setPageCount(int pageCount);

	/**
	 * Gets the item name
	 * @return item name
	 */
	String getItemName();
}
