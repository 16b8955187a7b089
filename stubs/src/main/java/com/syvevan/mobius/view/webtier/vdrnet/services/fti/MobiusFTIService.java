/*
 * Stand-in for the content server's API (full-text index), which can't be had here: only the
 * members the toolkit's REST clients use.
 */
package com.syvevan.mobius.view.webtier.vdrnet.services.fti;

import com.syvevan.mobius.view.webtier.vdrnet.common.VdrUserInfo;
import com.syvevan.mobius.view.webtier.vdrnet.exceptions.fti.FTIException;
import com.syvevan.mobius.view.webtier.vdrnet.pojos.fti.FTIConstraints;
import com.syvevan.mobius.view.webtier.vdrnet.pojos.fti.FTIDescriptor;
import com.syvevan.mobius.view.webtier.vdrnet.pojos.fti.FTIDocumentCountInfo;
import com.syvevan.mobius.view.webtier.vdrnet.pojos.fti.FTIStatusDetail;
import com.syvevan.mobius.view.webtier.vdrnet.pojos.fti.FTIStatusIdResult;
import com.syvevan.mobius.view.webtier.vdrnet.pojos.fti.FTIStatusResults;

import java.util.List;

public interface MobiusFTIService {

    FTIStatusIdResult addOrModifyIndexes(String repositoryId, FTIDescriptor descriptor, VdrUserInfo vdrUserInfo);

    FTIStatusResults cancelFTIProcess(String repositoryId, FTIConstraints constraints, VdrUserInfo vdrUserInfo);

    FTIDocumentCountInfo getDocumentCountInfo(String repositoryId, FTIDescriptor descriptor, VdrUserInfo vdrUserInfo);

    FTIStatusDetail getStatusDetail(String repositoryId, String statusId, VdrUserInfo vdrUserInfo);

    FTIStatusResults getStatuses(String repositoryId, FTIConstraints constraints, VdrUserInfo vdrUserInfo);

    FTIStatusIdResult deleteIndexes(String repositoryId, FTIDescriptor descriptor, VdrUserInfo vdrUserInfo);

    /**
     * A descriptor needs a report, and an operation among the allowed ones unless none are listed.
     */
    default void validateDescriptor(FTIDescriptor descriptor, List<FTIDescriptor.FTIOperations> allowedOperations) {
        if (descriptor == null || descriptor.getReportId() == null || descriptor.getReportId().trim().isEmpty()) {
            throw new FTIException("The full-text index descriptor needs a report id.");
        }
        if (!allowedOperations.isEmpty() && !allowedOperations.contains(descriptor.getOperation())) {
            throw new FTIException("Operation " + descriptor.getOperation() + " is not one of " + allowedOperations + ".");
        }
    }

    /**
     * Constraints are needed to select statuses.
     */
    default void validateConstraints(FTIConstraints constraints) {
        if (constraints == null) {
            throw new FTIException("The full-text index constraints cannot be null.");
        }
    }
}
