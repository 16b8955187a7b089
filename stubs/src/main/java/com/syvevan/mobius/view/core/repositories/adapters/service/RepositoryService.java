/*
 * Stand-in for the content server's API (repositories), which can't be had here: only the
 * members the toolkit's REST clients use.
 */
package com.syvevan.mobius.view.core.repositories.adapters.service;

import com.syvevan.mobius.view.core.common.services.pojos.ObjectType;
import com.syvevan.mobius.view.core.common.services.pojos.RecordType;
import com.syvevan.services.mobius.common.repositories.ResultSetType;
import com.syvevan.services.mobius.common.repositories.indexes.RepositoryIndex;
import com.syvevan.services.mobius.common.repositories.info.GeneralRepositoryInfo;
import com.syvevan.services.mobius.common.repositories.info.RepositoryCapability;
import com.syvevan.services.mobius.common.repositories.info.UniversalIndexInfo;
import com.syvevan.services.mobius.common.repositories.recordtypes.RecordTypeFederated;

import java.util.List;
import java.util.Map;
import java.util.Set;

public interface RepositoryService {

    List<GeneralRepositoryInfo> getRepositoryList();

    GeneralRepositoryInfo getRepositoryInfo(String repositoryId);

    List<GeneralRepositoryInfo> getRepositoryList(List<String> indexes);

    List<GeneralRepositoryInfo> getRepositoryList(Set<RepositoryCapability> repositoryCapabilities);

    List<GeneralRepositoryInfo> getRepositoryList(List<String> indexes, Set<RepositoryCapability> repositoryCapabilities);

    Map<String, List<RecordType>> getRecordTypesForAll();

    Map<String, List<RecordType>> getRecordTypes(List<String> repositories);

    List<RecordTypeFederated> getRecordTypesMatrix(List<String> repositories, ResultSetType resultSetType);

    List<RecordTypeFederated> getRecordTypesMatrixForAll(ResultSetType resultSetType);

    List<UniversalIndexInfo> getUniversalIndexMatrixForAll(ResultSetType resultSetType);

    List<UniversalIndexInfo> getUniversalIndexMatrix(List<String> repositories, ResultSetType resultSetType);

    List<UniversalIndexInfo> getUniversalIndexMatrix(String repositoryId, String recordTypeName);

    List<RepositoryIndex> getRepositoryIndexes(String repositoryId);

    List<ObjectType> getObjectTypes(String repositoryId);

    ObjectType getObjectType(String repositoryId, String objectTypeId);
}
