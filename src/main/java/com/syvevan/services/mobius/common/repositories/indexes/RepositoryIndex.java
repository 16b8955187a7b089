/*
 * Describes one index as a single repository defines it: its name, the universal index name it
 * maps to, adapter type, data type and capability flags. Instances come from the full constructor
 * or from the no-argument constructor plus chained setters, most of which return this, and Jackson
 * can build them from JSON. Only the returning support flag caps its matching permission flag.
 * Identity rests on the name alone.
 */
package com.syvevan.services.mobius.common.repositories.indexes;

import com.syvevan.services.mobius.common.search.DataType;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

/**
 * Unknown JSON properties are skipped instead of failing deserialization.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class RepositoryIndex implements Serializable
{
    /**
     * A fixed serial version, so Java serialization does not derive one from the shape of the
     * class.
     */
    private static final long serialVersionUID = -7312493592900840713L;
    private String name;
    private String displayName;
    private String description;
    private Integer maxLength;
    private String universalIndexName;
    private DataType type;
    private String adapterType;
    private String format;
    private boolean isSystemIndex=false;
    private boolean isSearchable;
    /**
     * Searching and returning support default to true, while every other flag defaults to false
     * until set.
     */
    private boolean isSearchingSupported = true;
    private boolean isReturnable;
    private boolean isReturningSupported = true;
    private boolean isFullTextSearchSupported = false;
    private boolean isMultiValue = false;

    // default constructor needed for deserialization
    public RepositoryIndex()
    {
    }

    /**
     * Leaves displayName, description, maxLength and format null and keeps the default supported
     * flags, so a returnable index stays returnable here.
     */
    public RepositoryIndex(String name, String universalIndexName, String adapterType, DataType type, boolean searchable, boolean returnable)
    {
        this.name = name;
        this.universalIndexName = universalIndexName;
        this.adapterType = adapterType;
        this.type = type;
        this.isSearchable = searchable;
        this.isReturnable = returnable;
    }

    public String getName()
    {
        return name;
    }

    public RepositoryIndex setName(String name)
    {
        this.name = name;
        return this;
    }
    
    public String getDisplayName()
    {
    	if (displayName == null && "VDR".equals(adapterType))
        {
    		if (isSystemIndex()) {
    			return name;
    		} else {
    			return name;
    		}
        }
    	// Whenever displayName is null the name is returned, and this includes the adapter-type
    	// branch above. If name is also null, the result is null.
    	return displayName != null ? displayName : name;
    }

    public RepositoryIndex setDisplayName(String displayName)
    {
        this.displayName = displayName;
        return this;
    }

    public String getDescription() {
        return description;
    }

    public RepositoryIndex setDescription(String description) {
        this.description = description;
        return this;
    }

    public String getUniversalIndexName()
    {
        return universalIndexName;
    }

    public RepositoryIndex setUniversalIndexName(String universalIndexName)
    {
        this.universalIndexName = universalIndexName;
        return this;
    }

    public Integer getMaxLength() {
        return maxLength;
    }
    
    /**
     * Unlike most setters here this returns void, so it cannot sit in a setter chain.
     */
    public void setMaxLength(Integer maxLength) {
        this.maxLength = maxLength;
    }

    public DataType getType()
    {
        return type;
    }

    public RepositoryIndex setType(DataType type)
    {
        this.type = type;
        return this;
    }

    public String getAdapterType()
    {
        return adapterType;
    }

    public RepositoryIndex setAdapterType(String adapterType)
    {
        this.adapterType = adapterType;
        return this;
    }

    public String getFormat()
    {
        return format;
    }

    public RepositoryIndex setFormat(String format)
    {
        this.format = format;
        return this;
    }

    public boolean isSearchable()
    {
        return isSearchable;
    }

    public RepositoryIndex setSearchable(boolean searchable)
    {
        isSearchable = searchable;
        return this;
    }

    public boolean isSearchingSupported()
    {
        return isSearchingSupported;
    }

    public RepositoryIndex setSearchingSupported(boolean searchingSupported)
    {
        isSearchingSupported = searchingSupported;
        return this;
    }

    public boolean isReturnable()
    {
        return isReturnable;
    }

    public RepositoryIndex setReturnable(boolean returnable)
    {
        isReturnable = returnable;
        return this;
    }

    public boolean isReturningSupported()
    {
        return isReturningSupported;
    }

    public RepositoryIndex setReturningSupported(boolean returningSupported)
    {
        isReturningSupported = returningSupported;
        // Turning support off also clears returnable. setReturnable does not check support,
        // though, so a later setReturnable(true) turns it back on. Turning support back on leaves
        // returnable false until it is set again.
        if (!isReturningSupported){
            // we cannot return that adapter does not support
            isReturnable = false;
        }
        return this;
    }
    

	public boolean isSystemIndex() {
		return isSystemIndex;
	}

	public RepositoryIndex setSystemIndex(boolean isSystemIndex) {
		this.isSystemIndex = isSystemIndex;
		return this;
	}
    
    public boolean isFullTextSearchSupported() {
        return isFullTextSearchSupported;
    }

    public RepositoryIndex setFullTextSearchSupported(boolean fullTextSearchSupported) {
        isFullTextSearchSupported = fullTextSearchSupported;
        return this;
    }

    public boolean isMultiValue()
    {
        return isMultiValue;
    }

    public RepositoryIndex setMultiValue(boolean isMultiValue)
    {
        this.isMultiValue = isMultiValue;
        return this;
    }

    @Override
    public boolean equals(Object o)
    {
        if (this == o) return true;
        if (!(o instanceof RepositoryIndex)) return false;

        RepositoryIndex that = (RepositoryIndex)o;

        // Equality and hash code use only the name. Two indexes named, say, ACCOUNT from different
        // adapters or with different flags therefore count as one entry in a set or as one map
        // key.
        return name.equals(that.name);
    }

    @Override
    public int hashCode()
    {
        return name.hashCode();
    }

    @Override
    public String toString()
    {
        // Leaves out display name, description, adapter type, format, maxLength and the supported
        // flags.
        return "RepositoryIndex{" + "name='" + name + '\'' + ", universalIndexName='" + universalIndexName + '\'' + ", type='"
                       + type + '\'' + ", isSearchable=" + isSearchable + ", isReturnable=" + isReturnable + ", isMultiValue="
                       + isMultiValue + '}';
    }

}
