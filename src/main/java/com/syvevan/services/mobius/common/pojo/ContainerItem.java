/*
 * Holds one item of a navigation answer as a mutable bean with value-based equality. The item id
 * is a list of named parts, and the metadata is a PropertiesType. equals, hashCode and toString
 * all cover the same six fields, so two items built from the same data compare and hash alike.
 * ParentFolder extends this class and builds on these three methods.
 */
package com.syvevan.services.mobius.common.pojo;

import com.syvevan.services.mobius.common.pojo.properties.PropertiesType;

import java.util.List;
import java.util.Objects;

/**
 * An item of a navigation answer: its id parts, type, name, description, metadata and page count.
 */
public class ContainerItem {

    /**
     * The id as an ordered list of named parts; null until set.
     */
    private List<NameValuePair> itemId;
    private String typeId;
    private String itemName;
    private String itemDescription;
    private PropertiesType metadata;
    /**
     * Zero until set, because it is a primitive int.
     */
    private int pageCount;

    public List<NameValuePair> getItemId() {
        return itemId;
    }

    public void setItemId(List<NameValuePair> itemId) {
        this.itemId = itemId;
    }

    public String getTypeId() {
        return typeId;
    }

    public void setTypeId(String typeId) {
        this.typeId = typeId;
    }

    public String getItemName() {
        return itemName;
    }

    public void setName(String itemName) {
        this.itemName = itemName;
    }

    public String getItemDescription() {
        return itemDescription;
    }

    public void setItemDescription(String itemDescription) {
        this.itemDescription = itemDescription;
    }

    public PropertiesType getMetadata() {
        return metadata;
    }

    public void setMetadata(PropertiesType metadata) {
        this.metadata = metadata;
    }

    public int getPageCount() {
        return pageCount;
    }

    public void setPageCount(int pageCount) {
        this.pageCount = pageCount;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // The exact-class test means a ContainerItem never equals a ParentFolder, even when all
        // shared fields match.
        if (o == null || getClass() != o.getClass()) return false;
        ContainerItem that = (ContainerItem) o;
        // Lists compare element by element, so order matters. An id of [a=1, b=2] differs from
        // [b=2, a=1].
        return pageCount == that.pageCount &&
                Objects.equals(itemId, that.itemId) &&
                Objects.equals(typeId, that.typeId) &&
                Objects.equals(itemName, that.itemName) &&
                Objects.equals(itemDescription, that.itemDescription) &&
                Objects.equals(metadata, that.metadata);
    }

    @Override
    public int hashCode() {
        // Hashes the same six fields that equals compares, so equal items land in the same hash
        // bucket.
        return Objects.hash(itemId, typeId, itemName, itemDescription, metadata, pageCount);
    }

    @Override
    public String toString() {
        return "ContainerItem{itemId=" + itemId + ", typeId='" + typeId + "', itemName='" + itemName
                + "', itemDescription='" + itemDescription + "', metadata=" + metadata + ", pageCount=" + pageCount + '}';
    }
}
