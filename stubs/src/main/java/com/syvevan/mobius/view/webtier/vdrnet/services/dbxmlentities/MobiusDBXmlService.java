/*
 * Stand-in for the content server's API (DB XML), which can't be had here: only the
 * members the toolkit's REST clients use.
 */
package com.syvevan.mobius.view.webtier.vdrnet.services.dbxmlentities;

import com.syvevan.mobius.view.webtier.vdrnet.common.VdrUserInfo;
import com.syvevan.mobius.view.webtier.vdrnet.exceptions.dbxmlentities.MobiusDBXmlException;
import com.syvevan.mobius.view.webtier.vdrnet.pojos.dbxmlentities.MobiusDBXmlJsonRequest;
import com.syvevan.mobius.view.webtier.vdrnet.pojos.dbxmlentities.MobiusDBXmlOptions;
import com.syvevan.mobius.view.webtier.vdrnet.pojos.dbxmlentities.MobiusDBXmlRequest;
import com.syvevan.mobius.view.webtier.vdrnet.pojos.dbxmlentities.MobiusDBXmlResult;
import com.syvevan.mobius.view.webtier.vdrnet.pojos.dbxmlentities.MobiusDBXmlStatus;

public interface MobiusDBXmlService {

    MobiusDBXmlStatus processXml(String repositoryId, VdrUserInfo vdrUserInfo, MobiusDBXmlRequest mobiusDbXmlRequest,
                                 MobiusDBXmlOptions mobiusDbXmlOptions);

    MobiusDBXmlStatus processExternalXmlFile(String repositoryId, VdrUserInfo vdrUserInfo, MobiusDBXmlJsonRequest mobiusDbXmlJsonRequest,
                                             MobiusDBXmlOptions mobiusDbXmlOptions);

    MobiusDBXmlResult getStatus(String repositoryId, VdrUserInfo vdrUserInfo, String statusId);

    /**
     * A request needs XML content.
     */
    default void validateMobiusDBXmlRequest(MobiusDBXmlRequest request) {
        if (request == null || request.getContent() == null || request.getContent().trim().isEmpty()) {
            throw new MobiusDBXmlException("The DB XML content cannot be empty.");
        }
    }

    /**
     * A request needs the URL of its XML content.
     */
    default void validateMobiusDBJsonRequest(MobiusDBXmlJsonRequest request) {
        if (request == null || request.getContentUrl() == null || request.getContentUrl().trim().isEmpty()) {
            throw new MobiusDBXmlException("The DB XML content URL cannot be empty.");
        }
    }
}
