/*
 * Stand-in for the content server's API (archive delete), which can't be had here: only the
 * members the toolkit's REST clients use.
 */
package com.syvevan.mobius.view.webtier.vdrnet.services.archive.delete;

import com.syvevan.mobius.view.webtier.vdrnet.common.VdrUserInfo;
import com.syvevan.mobius.view.webtier.vdrnet.exceptions.archive.delete.ArchiveDeleteException;
import com.syvevan.mobius.view.webtier.vdrnet.pojos.archive.delete.ArchiveDeleteOptions;
import com.syvevan.mobius.view.webtier.vdrnet.pojos.archive.delete.ArchiveDeleteRequest;
import com.syvevan.mobius.view.webtier.vdrnet.pojos.archive.delete.ArchiveDeleteStatus;
import com.syvevan.mobius.view.webtier.vdrnet.pojos.archive.delete.ArchiveDeleteStatusRequest;

import java.util.List;

public interface MobiusArchiveDeleteService {

    ArchiveDeleteStatus deleteArchive(String repositoryId, VdrUserInfo vdrUserInfo, ArchiveDeleteOptions archiveDeleteOptions,
                                      List<ArchiveDeleteRequest> archiveDeleteRequests) throws ArchiveDeleteException;

    ArchiveDeleteStatus getDeleteArchiveStatus(String repositoryId, VdrUserInfo vdrUserInfo, ArchiveDeleteStatusRequest statusRequest)
            throws ArchiveDeleteException;
}
