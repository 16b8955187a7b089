/*
 * Stand-in for the content server's API (archive migrate), which can't be had here: only the
 * members the toolkit's REST clients use.
 */
package com.syvevan.mobius.view.webtier.vdrnet.services.archive.migrate;

import com.syvevan.mobius.view.webtier.vdrnet.common.VdrUserInfo;
import com.syvevan.mobius.view.webtier.vdrnet.exceptions.archive.migrate.ArchiveMigrateException;
import com.syvevan.mobius.view.webtier.vdrnet.pojos.archive.migrate.ArchiveMigrateOptions;
import com.syvevan.mobius.view.webtier.vdrnet.pojos.archive.migrate.ArchiveMigrateStatus;
import com.syvevan.mobius.view.webtier.vdrnet.pojos.archive.migrate.ArchiveMigrateStatusRequest;

public interface MobiusArchiveMigrateService {

    ArchiveMigrateStatus migrate(String repositoryId, VdrUserInfo vdrUserInfo, ArchiveMigrateOptions archiveMigrateOptions)
            throws ArchiveMigrateException;

    ArchiveMigrateStatus getMigrateStatus(String repositoryId, VdrUserInfo vdrUserInfo, ArchiveMigrateStatusRequest statusRequest)
            throws ArchiveMigrateException;
}
