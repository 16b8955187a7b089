/*
 * Carries a repository's identity (id, name, type) together with what it supports: a set of
 * capabilities, the search operators and conjunctions it accepts, and a series of on/off feature
 * switches. Each field is set on its own through plain setters, with no checks between fields. The
 * capability set is created on first read, while the operator and conjunction sets stay null until
 * set. Equality and hashing rest on the repository id alone.
 */
package com.syvevan.services.mobius.common.repositories.info;

import com.syvevan.services.mobius.common.search.Conjunction;
import com.syvevan.services.mobius.common.search.Operator;

import java.util.HashSet;
import java.util.Set;

public class GeneralRepositoryInfo
{
    private String repositoryId;
    private String repositoryName;
    private String repositoryType;
    /**
     * Separate from isAllowPasswordChanges; neither setter touches the other flag.
     */
    private boolean supportsPasswordChange;
    /**
     * Null until set or first read through getRepositoryCapabilities.
     */
    private Set<RepositoryCapability> repositoryCapabilities;
    private Set<Operator> supportedOperators;
    private Set<Conjunction> supportedConjunctions;
    private boolean isArchiveWriteEnabled;
    private boolean isIndexUpdateEnabled;
    private boolean isFolderServerEnabled;
    private boolean isBuiltInFoldersEnabled;
    private boolean isRecordsManagementEnabled;
    private boolean isSearchable;
    private boolean isNavigable;
    private boolean isAllowPasswordChanges;

    /**
     * Leaves every reference field null and every flag false.
     */
    public GeneralRepositoryInfo()
    {
    }

    public GeneralRepositoryInfo(String repositoryId, String repositoryName, String repositoryType)
    {
        this.repositoryId = repositoryId;
        this.repositoryName = repositoryName;
        this.repositoryType = repositoryType;
    }

    public void setRepositoryCapabilities(Set<RepositoryCapability> repositoryCapabilities)
    {
        // Stores the given set as is. Passing null makes the next getter call start a fresh empty
        // set.
        this.repositoryCapabilities = repositoryCapabilities;
    }

    public Set<Operator> getSupportedOperators()
    {
        // May return null, because no default set is created for operators or conjunctions.
        return supportedOperators;
    }

    public void setSupportedOperators(Set<Operator> supportedOperators)
    {
        this.supportedOperators = supportedOperators;
    }

    public String getRepositoryId()
    {
        return repositoryId;
    }

    public void setRepositoryId(String repositoryId)
    {
        this.repositoryId = repositoryId;
    }

    public String getRepositoryName()
    {
        return repositoryName;
    }

    public void setRepositoryName(String repositoryName)
    {
        this.repositoryName = repositoryName;
    }

    public String getRepositoryType()
    {
        return repositoryType;
    }

    public void setRepositoryType(String repositoryType)
    {
        this.repositoryType = repositoryType;
    }

    public Set<RepositoryCapability> getRepositoryCapabilities()
    {
        // Creates and keeps an empty HashSet on the first call, so callers can add capabilities to
        // the returned set and see them on later calls.
        return repositoryCapabilities == null ? (repositoryCapabilities = new HashSet<>()) : repositoryCapabilities;
    }

    public Set<Conjunction> getSupportedConjunctions()
    {
        return supportedConjunctions;
    }

    public void setSupportedConjunctions(Set<Conjunction> supportedConjunctions)
    {
        this.supportedConjunctions = supportedConjunctions;
    }

    public boolean isSupportsPasswordChange()
    {
        return supportsPasswordChange;
    }

    public void setSupportsPasswordChange(boolean supportsPasswordChange)
    {
        this.supportsPasswordChange = supportsPasswordChange;
    }
    
    public boolean isArchiveWriteEnabled() {
		return isArchiveWriteEnabled;
	}

	public void setArchiveWriteEnabled(boolean isArchiveWriteEnabled) {
		this.isArchiveWriteEnabled = isArchiveWriteEnabled;
	}

	public boolean isIndexUpdateEnabled() {
		return isIndexUpdateEnabled;
	}

	public void setIndexUpdateEnabled(boolean isIndexUpdateEnabled) {
		this.isIndexUpdateEnabled = isIndexUpdateEnabled;
	}

	public boolean isFolderServerEnabled() {
		return isFolderServerEnabled;
	}

	public void setFolderServerEnabled(boolean isFolderServerEnabled) {
		this.isFolderServerEnabled = isFolderServerEnabled;
	}

	public boolean isBuiltInFoldersEnabled() {
		return isBuiltInFoldersEnabled;
	}

	public void setBuiltInFoldersEnabled(boolean isBuiltInFoldersEnabled) {
		this.isBuiltInFoldersEnabled = isBuiltInFoldersEnabled;
	}

	public boolean isRecordsManagementEnabled() {
		return isRecordsManagementEnabled;
	}

	public void setRecordsManagementEnabled(boolean isRecordsManagementEnabled) {
		this.isRecordsManagementEnabled = isRecordsManagementEnabled;
	}

	public boolean isSearchable() {
		return isSearchable;
	}

	public void setSearchable(boolean isSearchable) {
		this.isSearchable = isSearchable;
	}

	public boolean isNavigable() {
		return isNavigable;
	}

	public void setNavigable(boolean isNavigable) {
		this.isNavigable = isNavigable;
	}

	public boolean isAllowPasswordChanges() {
		return isAllowPasswordChanges;
	}

	public void setAllowPasswordChanges(boolean isAllowPasswordChanges) {
		this.isAllowPasswordChanges = isAllowPasswordChanges;
	}

	@Override
    public boolean equals(Object o)
    {
        if (this == o) return true;
        // The exact class must match, so a subclass instance never equals a plain one, even with
        // the same id.
        if (o == null || getClass() != o.getClass()) return false;

        GeneralRepositoryInfo that = (GeneralRepositoryInfo)o;

        // Two instances with null ids count as equal; name, type and all flags are ignored.
        return repositoryId != null ? repositoryId.equals(that.repositoryId) : that.repositoryId == null;

    }

    @Override
    public int hashCode()
    {
        // Returns 0 for a null id, in step with equals, which treats all null ids as one.
        return repositoryId != null ? repositoryId.hashCode() : 0;
    }

    @Override
    public String toString()
    {
        // Reads the capability field directly rather than through the getter, so it prints null if
        // capabilities were never set or read.
        return "GeneralRepositoryInfo{" + "repositoryId='" + repositoryId + '\'' + ", repositoryName='" + repositoryName + '\''
                       + ", repositoryType='" + repositoryType + '\'' + ", repositoryCapabilities=" + repositoryCapabilities
                       + ", supportedOperators=" + supportedOperators + ", supportedConjunctions=" + supportedConjunctions
                       + ", supportsPasswordChange=" + supportsPasswordChange + ", isArchiveWriteEnabled=" + isArchiveWriteEnabled
                       + ", isIndexUpdateEnabled=" + isIndexUpdateEnabled + ", isFolderServerEnabled=" + isFolderServerEnabled 
                       + ", isBuiltInFoldersEnabled=" + isBuiltInFoldersEnabled + ", isRecordsManagementEnabled="
                       + isRecordsManagementEnabled + ", isSearchable=" + isSearchable + ", isNavigable=" + isNavigable 
                       + ", isAllowPasswordChanges=" + isAllowPasswordChanges + '}';
    }
}
