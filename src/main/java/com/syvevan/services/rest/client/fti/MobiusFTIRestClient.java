/*
 * Client for the mobiusftindexes service that submits, cancels, counts, lists and deletes
 * full-text index work for a repository. Every call takes a target from next() and sets the
 * repository path and the vdr-authorization header. Where a descriptor or constraints are sent,
 * the shared ModelMapper maps them to their DTO. parseResponse returns the body only on HTTP 200.
 * Four operations POST to the same fulltextindexes path and differ only in their Content-Type and
 * Accept media types. getStatusDetail uses GET on a status sub-path, and deleteIndexes sends
 * DELETE with a body.
 */
package com.syvevan.services.rest.client.fti;

import com.syvevan.mobius.view.webtier.vdrnet.common.VdrUserInfo;
import com.syvevan.mobius.view.webtier.vdrnet.dtos.fti.FTIConstraintsDto;
import com.syvevan.mobius.view.webtier.vdrnet.dtos.fti.FTIDescriptorDto;
import com.syvevan.mobius.view.webtier.vdrnet.exceptions.fti.FTIException;
import com.syvevan.mobius.view.webtier.vdrnet.pojos.fti.FTIConstraints;
import com.syvevan.mobius.view.webtier.vdrnet.pojos.fti.FTIDescriptor;
import com.syvevan.mobius.view.webtier.vdrnet.pojos.fti.FTIDocumentCountInfo;
import com.syvevan.mobius.view.webtier.vdrnet.pojos.fti.FTIStatusDetail;
import com.syvevan.mobius.view.webtier.vdrnet.pojos.fti.FTIStatusIdResult;
import com.syvevan.mobius.view.webtier.vdrnet.pojos.fti.FTIStatusResults;
import com.syvevan.mobius.view.webtier.vdrnet.services.fti.MobiusFTIService;
import com.syvevan.services.common.discovery.LoadBalancedClient;
import com.syvevan.services.rest.client.MobiusDataManagerUtil;
import com.syvevan.services.rest.client.fti.exceptions.FTIRequestFailedException;
import com.google.common.collect.ImmutableList;

import java.util.Collections;
import java.util.Objects;

import javax.ws.rs.client.Entity;
import javax.ws.rs.client.WebTarget;
import javax.ws.rs.core.Response;

import org.modelmapper.ModelMapper;

public class MobiusFTIRestClient implements MobiusFTIService {

  /**
   * A new target is requested by service name on each call. Unlike the DB XML client, no
   * MultiPartFeature is registered, since every Accept type here is JSON.
   */
  private final LoadBalancedClient<WebTarget> client;
  /**
   * Created once per client and used only to convert outgoing descriptors and constraints into
   * DTOs; responses are read straight into result types.
   */
  private final ModelMapper mapper;

  public MobiusFTIRestClient(final LoadBalancedClient<WebTarget> client) {
    this.client = client;
    mapper = new ModelMapper();
  }

  private WebTarget next() {
    return client.next("mobiusftindexes");
  }

  @Override
  public FTIStatusIdResult addOrModifyIndexes(final String repositoryId,
                                              final FTIDescriptor descriptor,
                                              final VdrUserInfo vdrUserInfo) {

    // The list names the operations accepted here: add, update, merge and topic export. DELETE is
    // passed only by deleteIndexes.
    validateDescriptor(descriptor, ImmutableList.of(
            FTIDescriptor.FTIOperations.ADD,
            FTIDescriptor.FTIOperations.UPDATE,
            FTIDescriptor.FTIOperations.MERGE,
            FTIDescriptor.FTIOperations.TOPIC_EXPORT
    ));

    final Response response = next().path("/adminrest/vdrrepositories/{repositoryid}/fulltextindexes")
            .resolveTemplate("repositoryid", repositoryId)
            .request()
            .header("vdr-authorization", MobiusDataManagerUtil.getVdrAuthorization(vdrUserInfo))
            .accept("application/vnd.asg-mobius-fti-status.v1+json")
            .post(Entity.entity(mapper.map(descriptor, FTIDescriptorDto.class),
                            "application/vnd.asg-mobius-fti-submit-request.v1+json"));

    return parseResponse(response, FTIStatusIdResult.class);
  }

  @Override
  public FTIStatusResults cancelFTIProcess(final String repositoryId,
                                           final FTIConstraints constraints,
                                           final VdrUserInfo vdrUserInfo) {
    // Sends the same DTO, path and Accept type as getStatuses; only the cancel-request
    // Content-Type tells this call apart.
    validateConstraints(constraints);

    final Response response = next().path("/adminrest/vdrrepositories/{repositoryid}/fulltextindexes")
            .resolveTemplate("repositoryid", repositoryId)
            .request()
            .header("vdr-authorization", MobiusDataManagerUtil.getVdrAuthorization(vdrUserInfo))
            .accept("application/vnd.asg-mobius-fti-status-results.v1+json")
            .post(Entity.entity(mapper.map(constraints, FTIConstraintsDto.class),
                    "application/vnd.asg-mobius-fti-cancel-request.v1+json"));

    return parseResponse(response, FTIStatusResults.class);
  }

  @Override
  public FTIDocumentCountInfo getDocumentCountInfo(final String repositoryId,
                                                   final FTIDescriptor descriptor,
                                                   final VdrUserInfo vdrUserInfo) {
    // An empty operation list is passed here, unlike the add and delete calls.
    validateDescriptor(descriptor, Collections.emptyList());

    final Response response = next().path("/adminrest/vdrrepositories/{repositoryid}/fulltextindexes")
            .resolveTemplate("repositoryid", repositoryId)
            .request()
            .header("vdr-authorization", MobiusDataManagerUtil.getVdrAuthorization(vdrUserInfo))
            .accept("application/vnd.asg-mobius-fti-document-count.v1+json")
            .post(Entity.entity(mapper.map(descriptor, FTIDescriptorDto.class),
                    "application/vnd.asg-mobius-fti-document-count-request.v1+json"));

    return parseResponse(response, FTIDocumentCountInfo.class);
  }

  @Override
  public FTIStatusDetail getStatusDetail(final String repositoryId,
                                         final String statusId,
                                         final VdrUserInfo vdrUserInfo) {
    // Only null is rejected. An empty id passes and becomes an empty last path segment, whereas
    // the DB XML client also rejects "".
    if (Objects.isNull(statusId)) {
      throw new FTIException("Status ID cannot be null.");
    }

    final Response response = next().path("/adminrest/vdrrepositories/{repositoryid}/fulltextindexes/{statusid}")
            .resolveTemplate("repositoryid", repositoryId)
            .resolveTemplate("statusid", statusId)
            .request()
            .header("vdr-authorization", MobiusDataManagerUtil.getVdrAuthorization(vdrUserInfo))
            .accept("application/vnd.asg-mobius-fti-status-detail.v1+json")
            .get();

    return parseResponse(response, FTIStatusDetail.class);
  }

  @Override
  public FTIStatusResults getStatuses(final String repositoryId,
                                      final FTIConstraints constraints,
                                      final VdrUserInfo vdrUserInfo) {
    validateConstraints(constraints);

    // Differs from cancelFTIProcess only in its status-request Content-Type.
    final Response response = next().path("/adminrest/vdrrepositories/{repositoryid}/fulltextindexes")
            .resolveTemplate("repositoryid", repositoryId)
            .request()
            .header("vdr-authorization", MobiusDataManagerUtil.getVdrAuthorization(vdrUserInfo))
            .accept("application/vnd.asg-mobius-fti-status-results.v1+json")
            .post(Entity.entity(mapper.map(constraints, FTIConstraintsDto.class),
                    "application/vnd.asg-mobius-fti-status-request.v1+json"));

    return parseResponse(response, FTIStatusResults.class);
  }

  @Override
  public FTIStatusIdResult deleteIndexes(final String repositoryId,
                                         final FTIDescriptor descriptor,
                                         final VdrUserInfo vdrUserInfo) {
    // DELETE is the only operation passed for this call.
    validateDescriptor(descriptor, Collections.singletonList(
            FTIDescriptor.FTIOperations.DELETE
    ));

    final Response response = next().path("/adminrest/vdrrepositories/{repositoryid}/fulltextindexes")
            .resolveTemplate("repositoryid", repositoryId)
            .request()
            .property("jersey.config.client.suppressHttpComplianceValidation", true)
            .header("vdr-authorization", MobiusDataManagerUtil.getVdrAuthorization(vdrUserInfo))
            .accept("application/vnd.asg-mobius-fti-status.v1+json")
            .method("DELETE", Entity.entity(mapper.map(descriptor, FTIDescriptorDto.class),
                    "application/vnd.asg-mobius-fti-delete-request.v1+json"));

    return parseResponse(response, FTIStatusIdResult.class);
  }

  /**
   * Same rule as the DB XML client: only 200 returns a body of the given type. Any other status,
   * for example 500, throws FTIRequestFailedException with the status code and the body read as
   * text.
   */
  private <T> T parseResponse(final Response response, Class<T> type) {

    if (response.getStatus() != Response.Status.OK.getStatusCode()) {
      throw new FTIRequestFailedException("Unexpected response status code: '"
              + response.getStatus() + "'. Response body is: "
              + response.readEntity(String.class));
    }

    return response.readEntity(type);
  }
}
