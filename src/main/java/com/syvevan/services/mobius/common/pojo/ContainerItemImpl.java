/*
 * Builds a ContainerItem through the ContainerItemIF calls, writing the name, type, description,
 * page count, ids and metadata into the wrapped item. The id and metadata lists are created on
 * first use and cached in fields, and later additions append to them. The cache starts empty even
 * when an existing item is wrapped, so the first addItemId or addMetaData call installs a new list
 * on that item in place of whatever it held.
 */
package com.syvevan.services.mobius.common.pojo;

import com.syvevan.services.mobius.common.enums.PropertyTypeEnum;
import com.syvevan.services.mobius.common.exception.NavigationException;
import com.syvevan.services.mobius.common.exception.PropertyTypeException;
import com.syvevan.services.mobius.common.pojo.properties.PropertiesType;
import com.syvevan.services.mobius.common.pojo.properties.Property;
import com.syvevan.services.mobius.common.pojo.properties.PropertyImpl;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.xml.namespace.QName;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ContainerItemImpl implements ContainerItemIF {
	
	private static final Logger logger = LoggerFactory.getLogger(ContainerItemImpl.class);
	
	/**
	 * The wrapped item; every setter writes to it, and getItem returns it.
	 */
	protected ContainerItem containerItem = null;
	/**
	 * Cached id list, null until the first addItemId; also used by equals and hashCode.
	 */
	protected List<NameValuePair> itemIdList = null;
	protected List<Property> metadata = null;

	public ContainerItemImpl() {
		containerItem = new ContainerItem();
	}

	public ContainerItemImpl(ContainerItem containerItem) {
		this.containerItem = containerItem;
	}

	@Override
	public void addItemId(String name, String value) {

		if (itemIdList == null) {
			// Installs a fresh list on the item and keeps whatever the item's getter returns, so
			// later adds reach the item through that list.
			containerItem.setItemId(new ArrayList<NameValuePair>());
			itemIdList = containerItem.getItemId();
		}

		NameValuePair item = new NameValuePair();

		item.setKeyName(name);
		item.setKeyValue(value);

		// No duplicate check: adding the same name twice keeps both pairs.
		itemIdList.add(item);
	}

	@Override
	public void setItemType(String typeId) {

		containerItem.setTypeId(typeId);

	}

	@Override
	public String getItemName() {
		return containerItem.getItemName();
	}

	@Override
	public void setItemName(String name) {

		containerItem.setName(name);

	}

	@Override
	public void setItemDescription(String description) {
		containerItem.setItemDescription(description);
	}

	@Override
	@SafeVarargs
	final public <T> void addMetaData(String name, PropertyTypeEnum type, T... values) throws NavigationException {

		if (metadata == null) {
			containerItem.setMetadata(new PropertiesType());
			metadata = containerItem.getMetadata().getProperty();
		}

		try {
			logger.debug("Adding [{}] metadata [{}]", type, name);
			metadata.add(new PropertyImpl(name, type, values).getProperty());
		} catch (PropertyTypeException e) {
			// Type errors from building the property are rethrown as NavigationException with the
			// cause kept, and the property is not added.
			throw new NavigationException("Failed to add [" + type + "] metadata [" + name + "]: " + e.getMessage(), e);
		}

	}

	public void addAttributeToMetaData(String metaDataName, Map<QName, String> attributes) {

		// Precondition: addMetaData must have run first, or this list is null and the loop fails.
		List <Property> items = getMetadata();

		for (Property property : items) {

			if (metaDataName.equals(property.getLocalName())) {

				// Every property with a matching local name is handed the same map instance, not
				// just the first.
				property.setOtherAttributes(attributes);

			}

		}

	}

	public ContainerItem getItem() {
		return containerItem;
	}

	public List<Property> getMetadata() {
		return metadata;
	}

	public List<NameValuePair> getItemId() {
		return itemIdList;
	}

	@Override
	public void setPageCount(int pageCount) {
		containerItem.setPageCount(pageCount);
	}
	public int getPageCount() { return containerItem.getPageCount(); }

	@Override
	public boolean equals(Object o) {
		if (o == null || getClass() != o.getClass()) return false;
		if (this == o) return true;

		ContainerItemImpl that = (ContainerItemImpl) o;

		if (containerItem != null ? !containerItem.equals(that.containerItem) : that.containerItem != null)
			return false;
		if (itemIdList != null ? !itemIdList.equals(that.itemIdList) : that.itemIdList != null) return false;
		return metadata != null ? metadata.equals(that.metadata) : that.metadata == null;
	}

	@Override
	public int hashCode() {
		int result = containerItem != null ? containerItem.hashCode() : 0;
		result = 31 * result + (itemIdList != null ? itemIdList.hashCode() : 0);
		result = 31 * result + (metadata != null ? metadata.hashCode() : 0);
		return result;
	}

	@Override
	public String toString() {
		return "containerItem = " + containerItem + ", itemIdList = " + itemIdList + ", metadata = " + metadata;
	}
}
