/*
 * Sends archive delete requests and status queries to the load-balanced archive delete service
 * over JAX-RS and maps the JSON replies into ArchiveDeleteStatus objects. deleteArchive turns
 * domain requests into a V1 DTO array sent as the body of an HTTP DELETE; getDeleteArchiveStatus
 * issues a GET for one request id. Both take a fresh target from next(), attach the
 * vdr-authorization header, require status 200 and share fromArchiveDeleteResponseArrayV1Dto to
 * build the result. Any other status becomes an unchecked ArchiveDeletionRequestFailedException
 * carrying the response body as text.
 */
package com.syvevan.services.rest.client.archive.delete;

import com.syvevan.mobius.view.webtier.vdrnet.common.VdrUserInfo;
import com.syvevan.mobius.view.webtier.vdrnet.dtos.archive.delete.ArchiveDeleteRequestArrayV1Dto;
import com.syvevan.mobius.view.webtier.vdrnet.dtos.archive.delete.ArchiveDeleteRequestV1Dto;
import com.syvevan.mobius.view.webtier.vdrnet.dtos.archive.delete.ArchiveDeleteResponseArrayV1Dto;
import com.syvevan.mobius.view.webtier.vdrnet.dtos.archive.delete.ArchiveDeleteResponseV1Dto;
import com.syvevan.mobius.view.webtier.vdrnet.exceptions.archive.delete.ArchiveDeleteException;
import com.syvevan.mobius.view.webtier.vdrnet.pojos.archive.delete.ArchiveDeleteOptions;
import com.syvevan.mobius.view.webtier.vdrnet.pojos.archive.delete.ArchiveDeleteRequest;
import com.syvevan.mobius.view.webtier.vdrnet.pojos.archive.delete.ArchiveDeleteResult;
import com.syvevan.mobius.view.webtier.vdrnet.pojos.archive.delete.ArchiveDeleteStatus;
import com.syvevan.mobius.view.webtier.vdrnet.pojos.archive.delete.ArchiveDeleteStatusRequest;
import com.syvevan.mobius.view.webtier.vdrnet.services.archive.delete.MobiusArchiveDeleteService;
import com.syvevan.services.common.discovery.LoadBalancedClient;
import com.syvevan.services.rest.client.MobiusDataManagerUtil;
import com.syvevan.services.rest.client.archive.delete.exceptions.ArchiveDeletionRequestFailedException;
import com.syvevan.services.rest.client.archive.delete.util.MobiusArchiveDeleteServiceUtil;

import java.util.ArrayList;
import java.util.List;

import javax.ws.rs.client.Entity;
import javax.ws.rs.client.WebTarget;
import javax.ws.rs.core.Response;

public class MobiusArchiveDeleteServiceRestClient implements MobiusArchiveDeleteService {

    /**
     * Jersey rejects a DELETE that carries an entity unless this property is true; deleteArchive
     * needs it because it sends its request array as the DELETE body.
     */
    private static final String SUPPRESS_HTTP_COMPLIANCE_VALIDATION = "jersey.config.client.suppressHttpComplianceValidation";
    private static final String VDR_AUTHORIZATION_HEADER = "vdr-authorization";
    /**
     * Vendor media types pin the API version: the body goes out as the delete v1 type, and both
     * calls ask for the delete-status v1 type, which they parse into the same response DTO.
     */
    private static final String APPLICATION_VND_MOBIUS_ARCHIVE_DELETE_STATUS_V1 = "application/vnd.asg-mobius-archive-delete-status.v1+json";
    private static final String APPLICATION_VND_MOBIUS_ARCHIVE_DELETE_V1 = "application/vnd.asg-mobius-archive-delete.v1+json";

    private final LoadBalancedClient<WebTarget> client;

    public MobiusArchiveDeleteServiceRestClient(LoadBalancedClient<WebTarget> client) {
        this.client = client;
    }

    /**
     * Called once per request, so each call uses whatever target the load balancer hands out at
     * that moment.
     */
    private WebTarget next() {
        return client.next("mobiusarchivedelete");
    }

    @Override
    public ArchiveDeleteStatus deleteArchive(String repositoryId, VdrUserInfo vdrUserInfo, ArchiveDeleteOptions archiveDeleteOptions,
            List<ArchiveDeleteRequest> archiveDeleteRequests) throws ArchiveDeleteException {

        ArchiveDeleteRequestArrayV1Dto archiveDeleteRequestArrayV1Dto = new ArchiveDeleteRequestArrayV1Dto();
        List<ArchiveDeleteRequestV1Dto> archiveDeleteRequestV1Dtos = new ArrayList<>();
        // A null request list throws NullPointerException here; an empty list still sends a
        // request with an empty objects array.
        for (ArchiveDeleteRequest archiveDeleteRequest : archiveDeleteRequests) {
            ArchiveDeleteRequestV1Dto archiveDeleteRequestV1Dto = new ArchiveDeleteRequestV1Dto();
            archiveDeleteRequestV1Dto.setReportId(archiveDeleteRequest.getReportId());
            // Copying the ids keeps the DTO from sharing the caller's list; a null version id list
            // throws NullPointerException here, before any network call.
            List<String> versionIds = new ArrayList<>(archiveDeleteRequest.getVersionIds());
            archiveDeleteRequestV1Dto.setVersionIds(versionIds);
            archiveDeleteRequestV1Dtos.add(archiveDeleteRequestV1Dto);
        }

        archiveDeleteRequestArrayV1Dto.setObjects(archiveDeleteRequestV1Dtos);

        // The util builds the invocation from target, repository and options. JAX-RS drops a
        // header whose value is null, so without a user recipient no vdr-authorization header is
        // sent.
        Response response = MobiusArchiveDeleteServiceUtil
                .requestBuilder(next(), repositoryId, archiveDeleteOptions)
                .property(SUPPRESS_HTTP_COMPLIANCE_VALIDATION, true)
                .header(VDR_AUTHORIZATION_HEADER, MobiusDataManagerUtil.getVdrAuthorization(vdrUserInfo))
                .accept(APPLICATION_VND_MOBIUS_ARCHIVE_DELETE_STATUS_V1)
                .method("DELETE", Entity.entity(archiveDeleteRequestArrayV1Dto,
                        APPLICATION_VND_MOBIUS_ARCHIVE_DELETE_V1));

        // Only 200 counts as success: a 204 or a 202 also throws, with the body read as text for
        // the message.
        if (response.getStatus() != Response.Status.OK.getStatusCode()) {
            throw new ArchiveDeletionRequestFailedException("Unexpected response status code: '" + response.getStatus()
                    + "'. Response body is: " + response.readEntity(String.class));
        }

        ArchiveDeleteResponseArrayV1Dto archiveDeleteResponseArrayV1Dto = response.readEntity(ArchiveDeleteResponseArrayV1Dto.class);

        return fromArchiveDeleteResponseArrayV1Dto(archiveDeleteResponseArrayV1Dto);
    }

    @Override
    public ArchiveDeleteStatus getDeleteArchiveStatus(String repositoryId, VdrUserInfo vdrUserInfo, ArchiveDeleteStatusRequest statusRequest)
            throws ArchiveDeleteException {
        // A null, empty or blank id such as "  " fails before any network call with the checked
        // ArchiveDeleteException, unlike a bad server status, which throws the unchecked
        // ArchiveDeletionRequestFailedException.
        if (statusRequest.getRequestId() != null && !statusRequest.getRequestId().trim().isEmpty()) {

            Response response = MobiusArchiveDeleteServiceUtil.getStatusRequestBuilder(next(), repositoryId, statusRequest)
                    .header(VDR_AUTHORIZATION_HEADER, MobiusDataManagerUtil.getVdrAuthorization(vdrUserInfo))
                    .accept(APPLICATION_VND_MOBIUS_ARCHIVE_DELETE_STATUS_V1).get();

            if (response.getStatus() != Response.Status.OK.getStatusCode()) {
                throw new ArchiveDeletionRequestFailedException("Unexpected response status code: '" + response.getStatus()
                        + "'. Response body is: " + response.readEntity(String.class));
            }

            ArchiveDeleteResponseArrayV1Dto archiveDeleteResponseArrayV1Dto = response.readEntity(ArchiveDeleteResponseArrayV1Dto.class);
            return fromArchiveDeleteResponseArrayV1Dto(archiveDeleteResponseArrayV1Dto);
        } else {
            throw new ArchiveDeleteException("Request Id is Empty.");
        }
    }

    /**
     * Copies the status id and overall status, then appends one result per deleted-archive entry
     * in server order; a reply listing two versions of one report yields two results sharing that
     * report id.
     */
    private ArchiveDeleteStatus fromArchiveDeleteResponseArrayV1Dto(ArchiveDeleteResponseArrayV1Dto archiveDeleteResponseArrayV1Dto) {
        ArchiveDeleteStatus archiveDeleteStatus = new ArchiveDeleteStatus();
        archiveDeleteStatus.setStatusId(archiveDeleteResponseArrayV1Dto.getStatusID());
        archiveDeleteStatus.setStatus(archiveDeleteResponseArrayV1Dto.getStatus());
        // A reply without a deleted-archives list makes this loop throw NullPointerException.
        for(ArchiveDeleteResponseV1Dto archiveDeleteResponseV1Dto:archiveDeleteResponseArrayV1Dto.getDeletedArchives()) {
            ArchiveDeleteResult archiveDeleteResult = new ArchiveDeleteResult();
            archiveDeleteResult.setReportId(archiveDeleteResponseV1Dto.getReportId());
            archiveDeleteResult.setVersionId(archiveDeleteResponseV1Dto.getVersionID());
            archiveDeleteResult.setStatus(archiveDeleteResponseV1Dto.getStatus());
            archiveDeleteResult.setStatusMessage(archiveDeleteResponseV1Dto.getStatusMessage());
            archiveDeleteStatus.getDeletedArchives().add(archiveDeleteResult);
        }
        return archiveDeleteStatus;
    }
}
