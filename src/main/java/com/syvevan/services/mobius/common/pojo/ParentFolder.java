/*
 * Extends ContainerItem with a parent id, a path and a relative link. Equality, hashing and text
 * output each build on the base class's result first and then add these three fields.
 */
package com.syvevan.services.mobius.common.pojo;

import java.util.List;
import java.util.Objects;

/**
 * A folder among the parents of an item: the item fields plus its parent ids, path and link.
 */
public class ParentFolder extends ContainerItem {

    /**
     * The parent's id as an ordered list of named parts, in the same form as the item's own id.
     */
    private List<NameValuePair> parentId;
    private String path;
    private String relativeLink;

    public List<NameValuePair> getParentId() {
        return parentId;
    }

    public void setParentId(List<NameValuePair> parentId) {
        this.parentId = parentId;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getRelativeLink() {
        return relativeLink;
    }

    public void setRelativeLink(String relativeLink) {
        this.relativeLink = relativeLink;
    }

    @Override
    public boolean equals(Object o) {
        // super.equals already rejects null, other classes and differing base fields. The cast on
        // the next line therefore runs only on a ParentFolder.
        if (!super.equals(o)) return false;
        ParentFolder that = (ParentFolder) o;
        // Both the base fields and these three must match. Two folders with the same item but
        // different paths are unequal.
        return Objects.equals(parentId, that.parentId) && Objects.equals(path, that.path)
                && Objects.equals(relativeLink, that.relativeLink);
    }

    @Override
    public int hashCode() {
        // Mixes the base hash with the three added fields, matching the fields that equals
        // compares.
        return Objects.hash(super.hashCode(), parentId, path, relativeLink);
    }

    @Override
    public String toString() {
        return super.toString() + ", parentId=" + parentId + ", path='" + path + "', relativeLink='" + relativeLink + '\'';
    }
}
