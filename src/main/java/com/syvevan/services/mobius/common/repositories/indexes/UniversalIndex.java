/*
 * Merges the definitions of one logical index across several repositories into a single view.
 * setRepositoryIndexesAndValidate stores a map from repository id to that repository's
 * RepositoryIndex. It folds the per-repository searchable, returnable and multi-value flags with
 * AND or OR, depending on whether results are intersected or united. The search operators are
 * narrowed by the data type at the moment they are set, so the type has to be set first.
 */
package com.syvevan.services.mobius.common.repositories.indexes;

import com.syvevan.services.mobius.common.search.DataType;
import com.syvevan.services.mobius.common.search.Operator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UniversalIndex
{
    private String name;
    private String description;
    private DataType type;
    /**
     * All three flags start false and stay so until set directly or folded from repository
     * indexes.
     */
    private boolean isSearchable = false;
    private boolean isReturnable = false;
    private boolean isMultiValue = false;
    private Integer maxLength;
    /**
     * Keyed by repository id; a null value stands for a repository that does not define this
     * index.
     */
    private Map<String, RepositoryIndex> repositoryIndexes = new HashMap<>();
    private List<Operator> searchOperators = new ArrayList<>();

    public UniversalIndex()
    {
    }

    public UniversalIndex(String name, DataType type)
    {
        this.name = name;
        this.type = type;
    }

    public String getName()
    {
        return name;
    }

    public UniversalIndex setName(String name)
    {
        this.name = name;
        return this;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public DataType getType()
    {
        return type;
    }

    public UniversalIndex setType(DataType type)
    {
        this.type = type;
        return this;
    }

    public boolean isSearchable()
    {
        return isSearchable;
    }

    public UniversalIndex setSearchable(boolean isSearchable)
    {
        this.isSearchable = isSearchable;
        return this;
    }

    public boolean isReturnable()
    {
        return isReturnable;
    }

    public UniversalIndex setReturnable(boolean isReturnable)
    {
        this.isReturnable = isReturnable;
        return this;
    }

    public boolean isMultiValue()
    {
        return isMultiValue;
    }

    public UniversalIndex setMultiValue(boolean isMultiValue)
    {
        this.isMultiValue = isMultiValue;
        return this;
    }
    
    /**
     * Returns the stored map itself, so changes made through it are seen here.
     */
    public Map<String, RepositoryIndex> getRepositoryIndexes()
    {
        return this.repositoryIndexes;
    }

    public UniversalIndex setRepositoryIndexes(Map<String, RepositoryIndex> repositoryIndexes)
    {
        this.repositoryIndexes = repositoryIndexes;
        return this;
    }

    public Integer getMaxLength() {
        return maxLength;
    }
    
    public void setMaxLength(Integer maxLength) {
        this.maxLength = maxLength;
    }

    public UniversalIndex setRepositoryIndexesAndValidate(Map<String, RepositoryIndex> repositoryIndexes, boolean isIntersection)
    {
        // The caller's map is stored as is, and the flags are computed once from it. Later changes
        // to the map do not refresh them.
        this.repositoryIndexes = repositoryIndexes;

        // combine searchable, returnable and multi-value across the repositories: AND for intersection, OR for union
        boolean isFirst = true;
        // For indexes A (searchable, not returnable) and B (not searchable, returnable),
        // intersection gives neither searchable nor returnable, while union gives both. With an
        // empty map or only null values, the flags and maxLength keep their earlier values.
        for (Map.Entry<String, RepositoryIndex> entry : repositoryIndexes.entrySet())
        {
            RepositoryIndex value = entry.getValue();
            if (value == null)
            {
                // the index could not have been defined in this repository, carry on with others, no validations needed
                continue;
            }
            // Follows the map's iteration order, and a repository with no max length resets the
            // value to null.
            setMaxLength(value.getMaxLength()); // the last repository's max length wins
            // The first defined repository seeds the flags, so values this object held before the
            // call take no part in the fold.
            if (isFirst)
            {
                setSearchable(value.isSearchable());
                setReturnable(value.isReturnable());
                setMultiValue(value.isMultiValue());
            }
            else
            {
                if (isIntersection)
                {
                    setSearchable(isSearchable() && value.isSearchable());
                    setReturnable(isReturnable() && value.isReturnable());
                    setMultiValue(isMultiValue() && value.isMultiValue());
                }
                else
                {
                    setSearchable(isSearchable() || value.isSearchable());
                    setReturnable(isReturnable() || value.isReturnable());
                    setMultiValue(isMultiValue() || value.isMultiValue());
                }
            }
            isFirst = false;
        }
        return this;
    }

    public List<Operator> getSearchOperators()
    {
        return searchOperators;
    }

    public UniversalIndex setSearchOperators(List<Operator> searchOperators)
    {
        // Keeps the caller's list object and hands it to the data type for restriction. If the
        // type is null at this moment no restriction happens, and setting the type afterwards does
        // not redo it.
        this.searchOperators = searchOperators;
        restrictToSupportedSearchOperators();
        return this;
    }

    private void restrictToSupportedSearchOperators()
    {
		if (this.type != null)
		{
			this.type.restrictToSupportedOperators(getSearchOperators());
		}
    }

    @Override
    public String toString()
    {
        return "UniversalIndex{" + "name='" + name + '\'' + ", description='" + description + '\'' + ", type=" + type
                       + ", isSearchable=" + isSearchable + ", isReturnable=" + isReturnable + ", isMultiValue="
                       + isMultiValue + ", repositoryIndexes=" + repositoryIndexes + ", searchOperators=" + searchOperators + '}';
    }
}
