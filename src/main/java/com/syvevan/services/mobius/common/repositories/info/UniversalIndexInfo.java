/*
 * Builds the view of an index returned to callers, in one of two ways. from(UniversalIndex, ...)
 * describes an index merged across repositories. It keeps only the listed repositories that define
 * the index and reuses its already restricted operators. from(RepositoryIndex, ...) describes an
 * index of a single repository and narrows that repository's operators to those its data type
 * supports. Both return null for a null index.
 */
package com.syvevan.services.mobius.common.repositories.info;

import com.syvevan.services.mobius.common.repositories.indexes.RepositoryIndex;
import com.syvevan.services.mobius.common.repositories.indexes.UniversalIndex;
import com.syvevan.services.mobius.common.search.DataType;
import com.syvevan.services.mobius.common.search.Operator;
import com.google.common.collect.Collections2;
import com.google.common.collect.Lists;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedList;
import java.util.List;

public class UniversalIndexInfo
{
    /**
     * Null until set; both factory methods fill it.
     */
    private List<BriefRepositoryInfo> applicableRepositories;
    private List<Operator> operatorsSharedByRepositories;
    private String name;
    private String description;
    private String displayName;
    private DataType dataType;
    private boolean returnable;
    private boolean searchable;
    private boolean multiValue;

    public UniversalIndexInfo()
    {
    }

    public UniversalIndexInfo(String universalIndexName)
    {
        this.name = universalIndexName;
    }

    public UniversalIndexInfo(String universalIndexName, String displayName)
    {
        this.name = universalIndexName;
        this.displayName = displayName;
    }

    public List<BriefRepositoryInfo> getApplicableRepositories()
    {
        return applicableRepositories;
    }

    public void setApplicableRepositories(List<BriefRepositoryInfo> applicableRepositories)
    {
        this.applicableRepositories = applicableRepositories;
    }

    public List<Operator> getOperatorsSharedByRepositories()
    {
        return operatorsSharedByRepositories;
    }

    public void setOperatorsSharedByRepositories(List<Operator> operatorsSharedByRepositories)
    {
        this.operatorsSharedByRepositories = operatorsSharedByRepositories;
    }

    public String getName()
    {
        return name;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getDisplayName()
    {
        return displayName;
    }

    public void setDisplayName(String displayName)
    {
        this.displayName = displayName;
    }

    public boolean isReturnable()
    {
        return returnable;
    }

    public void setReturnable(boolean returnable)
    {
        this.returnable = returnable;
    }

    public boolean isSearchable()
    {
        return searchable;
    }

    public void setSearchable(boolean searchable)
    {
        this.searchable = searchable;
    }

    public boolean isMultiValue()
    {
        return multiValue;
    }

    public void setMultiValue(boolean multiValue)
    {
        this.multiValue = multiValue;
    }

    public DataType getDataType()
    {
        return dataType;
    }

    public void setDataType(DataType dataType)
    {
        this.dataType = dataType;
    }

    /**
     * Copies the merged flags and type from the universal index. The given repository list is
     * filtered, not stored as a whole.
     */
    public static UniversalIndexInfo from(UniversalIndex configIndex, List<BriefRepositoryInfo> applicableRepositories)
    {
        if (configIndex == null)
        {
            return null;
        }

        UniversalIndexInfo index = new UniversalIndexInfo();
        index.setName(configIndex.getName());
        index.setDescription(configIndex.getDescription());
        // The display name is set to the universal index name, as UniversalIndex holds no separate
        // display name.
        index.setDisplayName(configIndex.getName());
        index.setDataType(configIndex.getType());
        index.setReturnable(configIndex.isReturnable());
        index.setSearchable(configIndex.isSearchable());
        index.setMultiValue(configIndex.isMultiValue());

        // keep only the repositories in which this index is defined
        Collection<BriefRepositoryInfo> filteredApplicableRepositories = Collections2.filter(applicableRepositories, briefRepositoryInfo -> configIndex.getRepositoryIndexes().containsKey(briefRepositoryInfo.getRepositoryId()));
        // Collections2.filter returns a live view over the input list, so it is copied into a new
        // ArrayList to fix the result.
        index.setApplicableRepositories(new ArrayList<>(filteredApplicableRepositories));
        // Shares the universal index's list object rather than copying it. That list was
        // restricted by setSearchOperators if a type was set at that time.
        index.setOperatorsSharedByRepositories(configIndex.getSearchOperators());

        return index;
    }

    public static UniversalIndexInfo from(RepositoryIndex configIndex, BriefRepositoryInfo briefRepositoryInfo,
                                          List<Operator> repositorySearchOperators)
    {
        if (configIndex == null)
        {
            return null;
        }

        DataType dataType = configIndex.getType();
        UniversalIndexInfo index = new UniversalIndexInfo();
        index.setName(configIndex.getName());
        index.setDescription(configIndex.getDescription());
        // Uses RepositoryIndex's fallback, so a missing display name becomes the index name.
        index.setDisplayName(configIndex.getDisplayName());
        index.setDataType(dataType);
        index.setReturnable(configIndex.isReturnable());
        index.setSearchable(configIndex.isSearchable());
        index.setMultiValue(configIndex.isMultiValue());
        // A list holding just this one repository.
        index.setApplicableRepositories(Lists.newArrayList(briefRepositoryInfo));

        // The copy lets the data type narrow the operators while the caller's repository-wide list
        // stays unchanged.
        List<Operator> indexSupportedOperators = new LinkedList<>(repositorySearchOperators);
        // A null data type throws NullPointerException here, so every RepositoryIndex passed in
        // needs a type.
        dataType.restrictToSupportedOperators(indexSupportedOperators);
        index.setOperatorsSharedByRepositories(indexSupportedOperators);

        return index;
    }

    @Override
    public String toString()
    {
        return "UniversalIndexInfo{" + "name='" + name + '\'' + ", description='" + description + '\'' + ", displayName='"
                       + displayName + '\'' + ", dataType=" + dataType + ", returnable=" + returnable + ", searchable="
                       + searchable + ", multiValue=" + multiValue + ", applicableRepositories=" + applicableRepositories
                       + ", operatorsSharedByRepositories=" + operatorsSharedByRepositories + '}';
    }
}
