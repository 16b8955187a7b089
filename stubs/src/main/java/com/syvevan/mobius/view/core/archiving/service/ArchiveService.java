/*
 * Stand-in for the content server's API (archive write), which can't be had here: only the
 * members the toolkit's REST clients use.
 */
package com.syvevan.mobius.view.core.archiving.service;

import com.syvevan.mobius.view.core.archiving.PolicyBasedArchivingVersion;
import com.syvevan.mobius.view.core.archiving.exceptions.ArchiveWriteException;
import com.syvevan.mobius.view.core.archiving.pojos.ArchiveListFileRequest;
import com.syvevan.mobius.view.core.archiving.pojos.ArchiveOptions;
import com.syvevan.mobius.view.core.archiving.pojos.ArchiveStatusRequest;
import com.syvevan.mobius.view.core.archiving.pojos.ArchiveWriteStatus;
import com.syvevan.mobius.view.core.archiving.pojos.DeleteArchiveOperationStatus;
import com.syvevan.mobius.view.core.archiving.pojos.IncludeUnmappedIndexOption;
import com.syvevan.mobius.view.core.archiving.pojos.IndexJoiningMode;
import com.syvevan.mobius.view.core.archiving.pojos.InputSourceWithDocumentId;
import com.syvevan.mobius.view.core.archiving.pojos.InputSourceWithEnhancedMetadata;
import com.syvevan.mobius.view.core.archiving.pojos.InputSourceWithMetadata;
import com.syvevan.mobius.view.core.archiving.pojos.InputSourceWithMultiMetadata;
import com.syvevan.mobius.view.core.archiving.pojos.InputSourceWithPolicyAndMetaData;
import com.syvevan.mobius.view.core.archiving.pojos.InputSourceWithPolicyRequest;

import java.util.List;

public interface ArchiveService {

    List<ArchiveWriteStatus> archiveWithMetadata(List<InputSourceWithMetadata> inputSource, String repositoryId, ArchiveOptions archiveOptions,
                                                 String checkoutId, IncludeUnmappedIndexOption includeUnmappedIndexes) throws ArchiveWriteException;

    ArchiveWriteStatus archiveWithMultiMetadata(InputSourceWithMultiMetadata inputSource, String repositoryId, ArchiveOptions archiveOptions,
                                                IncludeUnmappedIndexOption includeUnmappedIndexes) throws ArchiveWriteException;

    List<ArchiveWriteStatus> archiveWithPolicy(InputSourceWithPolicyRequest inputSource, String repositoryId, ArchiveOptions archiveOptions,
                                               PolicyBasedArchivingVersion requestVersion) throws ArchiveWriteException;

    ArchiveWriteStatus getCreateArchiveStatus(ArchiveStatusRequest statusRequest, String repositoryId) throws ArchiveWriteException;

    ArchiveWriteStatus getCreateArchiveStatusEnhanced(ArchiveStatusRequest statusRequest, String repositoryId) throws ArchiveWriteException;

    ArchiveWriteStatus archiveWithEnhancedMetadata(InputSourceWithEnhancedMetadata inputSource, String repositoryId, ArchiveOptions archiveOptions,
                                                   String checkoutId, IncludeUnmappedIndexOption includeUnmappedIndexes) throws ArchiveWriteException;

    List<ArchiveWriteStatus> archiveWithPolicyAndMetadata(List<InputSourceWithPolicyAndMetaData> policyAndMetaDataInputs, String repositoryId,
                                                          ArchiveOptions archiveOptions) throws ArchiveWriteException;

    List<ArchiveWriteStatus> archiveWithListFile(ArchiveListFileRequest archiveRequest, String repositoryId, ArchiveOptions archiveOptions)
            throws ArchiveWriteException;

    List<ArchiveWriteStatus> archiveWithListDocumentIds(List<InputSourceWithDocumentId> inputSourcesWithDocumentIds, String repositoryId,
                                                        ArchiveOptions archiveOptions, IndexJoiningMode indexJoiningMode) throws ArchiveWriteException;

    DeleteArchiveOperationStatus deleteArchive(List<String> entDocumentIdList) throws ArchiveWriteException;

    List<String> getContentParsingPolicyList(String repositoryId) throws ArchiveWriteException;
}
