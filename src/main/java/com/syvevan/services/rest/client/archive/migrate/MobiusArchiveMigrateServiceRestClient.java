/*
 * Client for the archive migrate service over REST. Each public call takes a fresh WebTarget from
 * the load-balanced client and builds the request through the migrate util. It then adds the
 * vdr-authorization header and asks for the versioned migrate-status media type. Migrate and
 * lifecycle update convert their options into request DTOs and POST them with different content
 * types, while the status call sends a GET. All three hand the response to processResponse, which
 * turns a non-200 status into an exception and a 200 body into an ArchiveMigrateStatus. The only
 * state is the client, set once at construction.
 */
package com.syvevan.services.rest.client.archive.migrate;

import com.syvevan.mobius.view.webtier.vdrnet.common.VdrUserInfo;
import com.syvevan.mobius.view.webtier.vdrnet.dtos.archive.lcupdate.ArchiveLCUpdateRequestV1DTO;
import com.syvevan.mobius.view.webtier.vdrnet.dtos.archive.migrate.ArchiveMigrateRequestV1DTO;
import com.syvevan.mobius.view.webtier.vdrnet.dtos.archive.migrate.ArchiveMigrateResponseArrayV1Dto;
import com.syvevan.mobius.view.webtier.vdrnet.exceptions.archive.migrate.ArchiveMigrateException;
import com.syvevan.mobius.view.webtier.vdrnet.pojos.archive.lcupdate.ArchiveLCUpdateOptions;
import com.syvevan.mobius.view.webtier.vdrnet.pojos.archive.migrate.ArchiveMigrateOptions;
import com.syvevan.mobius.view.webtier.vdrnet.pojos.archive.migrate.ArchiveMigrateStatus;
import com.syvevan.mobius.view.webtier.vdrnet.pojos.archive.migrate.ArchiveMigrateStatusRequest;
import com.syvevan.mobius.view.webtier.vdrnet.pojos.archive.migrate.ReportStatus;
import com.syvevan.mobius.view.webtier.vdrnet.services.archive.migrate.MobiusArchiveMigrateService;
import com.syvevan.services.common.discovery.LoadBalancedClient;
import com.syvevan.services.rest.client.MobiusDataManagerUtil;
import com.syvevan.services.rest.client.archive.migrate.exceptions.ArchiveMigrationRequestFailedException;
import com.syvevan.services.rest.client.archive.migrate.util.MobiusArchiveMigrateServiceUtil;

import java.util.ArrayList;
import java.util.List;

import javax.ws.rs.HttpMethod;
import javax.ws.rs.client.Entity;
import javax.ws.rs.client.WebTarget;
import javax.ws.rs.core.Response;

import org.apache.commons.text.StringEscapeUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class MobiusArchiveMigrateServiceRestClient implements MobiusArchiveMigrateService {

    private final LoadBalancedClient<WebTarget> client;

    public MobiusArchiveMigrateServiceRestClient(final LoadBalancedClient<WebTarget> client) {
        this.client = client;
    }

    /**
     * Called once per request, so each call gets its own target from the client under the
     * "mobiusarchivemigrate" name.
     */
    private WebTarget next() {
        return this.client.next("mobiusarchivemigrate");
    }

    @Override
    public ArchiveMigrateStatus migrate(String repositoryId, VdrUserInfo vdrUserInfo, ArchiveMigrateOptions archiveMigrateOptions) throws ArchiveMigrateException {
        ArchiveMigrateRequestV1DTO archiveMigrateRequestV1DTO = convertToArchiveMigrateRequestV1DTO(archiveMigrateOptions);
        // The Jersey property switches off the client's HTTP compliance checks for this request
        // only. The body is sent as the rule-migration request type.
        final Response response = MobiusArchiveMigrateServiceUtil.requestBuilder(next(), repositoryId)
                .property("jersey.config.client.suppressHttpComplianceValidation", true)
                .header("vdr-authorization", MobiusDataManagerUtil.getVdrAuthorization(vdrUserInfo))
                .accept("application/vnd.asg-mobius-archive-migrate-status.v1+json")
                .method(HttpMethod.POST, Entity.entity(archiveMigrateRequestV1DTO, "application/vnd.archive-rule-migration-request.v1+json"));
        return processResponse(response);
    }

    /**
     * Follows the same path as migrate but sends the lifecycle update DTO as the ad hoc migration
     * request type. Any error or success response is handled by the same processResponse.
     */
    public ArchiveMigrateStatus lcUpdate(String repositoryId, VdrUserInfo vdrUserInfo,
                                         ArchiveLCUpdateOptions archiveLCUpdateOptions) throws ArchiveMigrateException {
        ArchiveLCUpdateRequestV1DTO archiveLCUpdateRequestV1DTO = convertToArchiveLCUpdateRequestV1DTO(archiveLCUpdateOptions);
        final Response response = MobiusArchiveMigrateServiceUtil.requestBuilder(next(), repositoryId)
                .property("jersey.config.client.suppressHttpComplianceValidation", true)
                .header("vdr-authorization", MobiusDataManagerUtil.getVdrAuthorization(vdrUserInfo))
                .accept("application/vnd.asg-mobius-archive-migrate-status.v1+json")
                .method(HttpMethod.POST, Entity.entity(archiveLCUpdateRequestV1DTO, "application/vnd.archive-adhoc-migration-request.v1+json"));
        return processResponse(response);
    }

    @Override
    public ArchiveMigrateStatus getMigrateStatus(String repositoryId, VdrUserInfo vdrUserInfo,
                                                 ArchiveMigrateStatusRequest statusRequest) throws ArchiveMigrateException {
        // The status id must hold non-whitespace text. A null, "" or "   " id throws
        // ArchiveMigrateException before any request is sent.
        if (statusRequest.getStatusId() != null && !statusRequest.getStatusId().trim().isEmpty()) {
            final Response response = MobiusArchiveMigrateServiceUtil.getStatusRequestBuilder(next(), repositoryId, statusRequest)
                    .header("vdr-authorization", MobiusDataManagerUtil.getVdrAuthorization(vdrUserInfo))
                    .accept("application/vnd.asg-mobius-archive-migrate-status.v1+json")
                    .get();
            return processResponse(response);
        } else {
            throw new ArchiveMigrateException("Status Id is Empty.");
        }
    }

    /**
     * Only 200 counts as success; any other code, 201 and 204 included, takes the error path.
     */
    private ArchiveMigrateStatus processResponse(Response response) throws ArchiveMigrateException {
        if (response.getStatus() != Response.Status.OK.getStatusCode()) {
            // the entity stream can only be consumed once
            String responseBody = response.readEntity(String.class);
            // The body is kept as a string so it serves both the JSON parse and the fallback
            // message below; a body that is not a JSON object has no message.
            JSONObject errorObj;
            try {
                errorObj = new JSONObject(responseBody);
            } catch (JSONException e) {
                errorObj = new JSONObject();
            }
            if (errorObj.has("message")) {
                // For example, status 400 with body {"message":"Report &amp; version missing"}
                // throws ArchiveMigrateException with "Report & version missing".
                String errorMessage = (String) errorObj.get("message");
                if (errorMessage != null && !errorMessage.isEmpty()) {
                    // A non-empty "message" field becomes the checked exception, with HTML
                    // entities unescaped; for example "&lt;b&gt;" becomes "<b>".
                    throw new ArchiveMigrateException(StringEscapeUtils.unescapeHtml4(errorMessage));
                }

            }
            // Reached when the body is not a JSON object or its message is absent or empty. For
            // example, status 502 with body "Bad gateway" gives "Unexpected response status code:
            // '502'. Response body is: Bad gateway". This exception is unchecked, so catching
            // ArchiveMigrateException alone will not catch it.
            throw new ArchiveMigrationRequestFailedException("Unexpected response status code: '" + response.getStatus()
                    + "'. Response body is: " + responseBody);
        }
        // A 200 body is read as the array response DTO and mapped to the service's status type.
        ArchiveMigrateResponseArrayV1Dto archiveMigrateResponseArrayV1Dto = response.readEntity(ArchiveMigrateResponseArrayV1Dto.class);
        return fromArchiveMigrateResponseV1DTO(archiveMigrateResponseArrayV1Dto);
    }

    /**
     * Copies six fields one to one; the options' migrate processing options go into the DTO's
     * processingOptions. A null options object throws NullPointerException at the first getter.
     */
    private ArchiveMigrateRequestV1DTO convertToArchiveMigrateRequestV1DTO(ArchiveMigrateOptions archiveMigrateOptions) {
        ArchiveMigrateRequestV1DTO archiveMigrateRequestV1DTO = new ArchiveMigrateRequestV1DTO();
        archiveMigrateRequestV1DTO.setDays(archiveMigrateOptions.getDays());
        archiveMigrateRequestV1DTO.setEarliestByDay(archiveMigrateOptions.getEarliestByDay());
        archiveMigrateRequestV1DTO.setEarliestVersion(archiveMigrateOptions.getEarliestVersion());
        archiveMigrateRequestV1DTO.setProcessingOptions(archiveMigrateOptions.getAmigrateProcessingOptions());
        archiveMigrateRequestV1DTO.setReportId(archiveMigrateOptions.getReportID());
        archiveMigrateRequestV1DTO.setReportVersion(archiveMigrateOptions.getReportVersion());
        return archiveMigrateRequestV1DTO;
    }

    private ArchiveLCUpdateRequestV1DTO convertToArchiveLCUpdateRequestV1DTO(ArchiveLCUpdateOptions archiveLCUpdateOptions) {
        ArchiveLCUpdateRequestV1DTO archiveLCUpdateRequestV1DTO = new ArchiveLCUpdateRequestV1DTO();
        archiveLCUpdateRequestV1DTO.setReportId(archiveLCUpdateOptions.getReportId());
        archiveLCUpdateRequestV1DTO.setReportVersion(archiveLCUpdateOptions.getReportVersion());
        // The action moves between the two enum types through its value, so both types must share
        // the same values. A null migration action throws NullPointerException at value().
        archiveLCUpdateRequestV1DTO.setMigrationAction(
                ArchiveLCUpdateRequestV1DTO.MigrationAction.fromValue(
                        archiveLCUpdateOptions.getMigrationAction().value()
                )
        );
        archiveLCUpdateRequestV1DTO.setLocation(archiveLCUpdateOptions.getLocation());
        archiveLCUpdateRequestV1DTO.setInstanceToProcess(archiveLCUpdateOptions.getInstanceToProcess());
        archiveLCUpdateRequestV1DTO.setCurrentInstance(archiveLCUpdateOptions.getCurrentInstance());
        archiveLCUpdateRequestV1DTO.setRetention(archiveLCUpdateOptions.getRetention());
        archiveLCUpdateRequestV1DTO.setIntermediateRetention(archiveLCUpdateOptions.getIntermediateRetention());
        archiveLCUpdateRequestV1DTO.setYearEndRetention(archiveLCUpdateOptions.getYearEndRetention());
        archiveLCUpdateRequestV1DTO.setProcessingOptions(archiveLCUpdateOptions.getProcessingOptions());
        archiveLCUpdateRequestV1DTO.setEarliestVersion(archiveLCUpdateOptions.getEarliestVersion());
        return archiveLCUpdateRequestV1DTO;
    }

    /**
     * Each entry in the response's report status list becomes a ReportStatus with processed
     * versions, pre-processed count and report id, kept in order. An empty list gives an empty
     * statusOfReport. Overall status, status id and error message are copied as they are, so a 200
     * result can still carry an error message.
     */
    private ArchiveMigrateStatus fromArchiveMigrateResponseV1DTO(ArchiveMigrateResponseArrayV1Dto archiveMigrateResponseArrayV1Dto) {
        ArchiveMigrateStatus archiveMigrateStatus = new ArchiveMigrateStatus();

        List<ReportStatus> reportStatuses = new ArrayList<>();
        archiveMigrateResponseArrayV1Dto.getReportStatus().forEach((archiveMigrateResponseV1DTO -> {
            ReportStatus reportStatus = new ReportStatus();
            reportStatus.setProcessedVersions(archiveMigrateResponseV1DTO.getProcessedVersions());
            reportStatus.setPreProcessedCount(archiveMigrateResponseV1DTO.getPreProcessedCount());
            reportStatus.setReportId(archiveMigrateResponseV1DTO.getReportId());
            reportStatuses.add(reportStatus);
        }));
        archiveMigrateStatus.setOverallStatus(archiveMigrateResponseArrayV1Dto.getOverAllStatus());
        archiveMigrateStatus.setStatusOfReport(reportStatuses);
        archiveMigrateStatus.setStatusId(archiveMigrateResponseArrayV1Dto.getStatusID());
        archiveMigrateStatus.setErrorMessage(archiveMigrateResponseArrayV1Dto.getErrorMessage());
        return archiveMigrateStatus;
    }
}
