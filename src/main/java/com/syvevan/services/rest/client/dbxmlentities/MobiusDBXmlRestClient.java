/*
 * Client for the mobiusdbxmlentities service that submits DB XML work for a repository and fetches
 * its outcome. Each call takes a target from next(), fills the repository path, adds the
 * vdr-authorization header built from the user info, and hands the Response to parseResponse,
 * which accepts only HTTP 200. processXml posts raw XML text and processExternalXmlFile posts a
 * JSON request. getStatus reads a three-part multipart reply and maps its status part with the
 * ModelMapper.
 */
package com.syvevan.services.rest.client.dbxmlentities;

import com.syvevan.mobius.view.webtier.vdrnet.common.VdrUserInfo;
import com.syvevan.mobius.view.webtier.vdrnet.dtos.dbxmlentities.MobiusDBXmlStatusDto;
import com.syvevan.mobius.view.webtier.vdrnet.exceptions.dbxmlentities.MobiusDBXmlException;
import com.syvevan.mobius.view.webtier.vdrnet.pojos.dbxmlentities.MobiusDBXmlJsonRequest;
import com.syvevan.mobius.view.webtier.vdrnet.pojos.dbxmlentities.MobiusDBXmlOptions;
import com.syvevan.mobius.view.webtier.vdrnet.pojos.dbxmlentities.MobiusDBXmlRequest;
import com.syvevan.mobius.view.webtier.vdrnet.pojos.dbxmlentities.MobiusDBXmlResult;
import com.syvevan.mobius.view.webtier.vdrnet.pojos.dbxmlentities.MobiusDBXmlStatus;
import com.syvevan.mobius.view.webtier.vdrnet.services.dbxmlentities.MobiusDBXmlService;
import com.syvevan.services.common.discovery.LoadBalancedClient;
import com.syvevan.services.rest.client.MobiusDataManagerUtil;
import com.syvevan.services.rest.client.dbxmlentities.exceptions.MobiusDBXmlRequestFailedException;

import java.util.List;

import javax.ws.rs.client.Entity;
import javax.ws.rs.client.WebTarget;
import javax.ws.rs.core.Response;

import org.apache.commons.lang3.StringUtils;
import org.glassfish.jersey.media.multipart.BodyPart;
import org.glassfish.jersey.media.multipart.MultiPart;
import org.glassfish.jersey.media.multipart.MultiPartFeature;
import org.modelmapper.ModelMapper;

public class MobiusDBXmlRestClient implements MobiusDBXmlService {

  /**
   * A new target is requested by service name on every call; no single target is held.
   */
  private final LoadBalancedClient<WebTarget> client;
  /**
   * Used only by getStatus, to turn the status DTO into the MobiusDBXmlStatus that callers
   * receive.
   */
  private final ModelMapper mapper;

  public MobiusDBXmlRestClient(final LoadBalancedClient<WebTarget> client) {
    this.client = client;
    mapper = new ModelMapper();
  }

  /**
   * MultiPartFeature is registered on every target so that getStatus can read a multipart/mixed
   * body as MultiPart; the POST calls do not need it.
   */
  private WebTarget next() {
    return client.next("mobiusdbxmlentities")
            .register(MultiPartFeature.class);
  }

  @Override
  public MobiusDBXmlStatus processXml(final String repositoryId,
                                      final VdrUserInfo vdrUserInfo,
                                      final MobiusDBXmlRequest mobiusDbXmlRequest,
                                      final MobiusDBXmlOptions mobiusDbXmlOptions) {
    // If validation throws, no target is taken and nothing is sent.
    validateMobiusDBXmlRequest(mobiusDbXmlRequest);

    final Response response = next().path("/adminrest/vdrrepositories/{repositoryid}/dbxmlentities")
            .resolveTemplate("repositoryid", repositoryId)
            .queryParam("serverloglevel", mobiusDbXmlOptions.getServerLogLevel())
            .queryParam("nonexclusivemode", mobiusDbXmlOptions.isNonExclusiveMode())
            .request()
            .header("vdr-authorization", MobiusDataManagerUtil.getVdrAuthorization(vdrUserInfo))
            .accept("application/vnd.asg-mobius-dbentities-status.v1+json")
            .post(Entity.entity(mobiusDbXmlRequest.getContent(), "application/vnd.asg-mobius-dbentities-request.v1+xml"));

    return parseResponse(response, MobiusDBXmlStatus.class);
  }

  @Override
  public MobiusDBXmlStatus processExternalXmlFile(final String repositoryId,
                                                  final VdrUserInfo vdrUserInfo,
                                                  final MobiusDBXmlJsonRequest mobiusDbXmlJsonRequest,
                                                  final MobiusDBXmlOptions mobiusDbXmlOptions) {
    validateMobiusDBJsonRequest(mobiusDbXmlJsonRequest);

    final Response response = next().path("/adminrest/vdrrepositories/{repositoryid}/dbxmlentities")
            .resolveTemplate("repositoryid", repositoryId)
            .queryParam("serverloglevel", mobiusDbXmlOptions.getServerLogLevel())
            .queryParam("nonexclusivemode", mobiusDbXmlOptions.isNonExclusiveMode())
            .request()
            .header("vdr-authorization", MobiusDataManagerUtil.getVdrAuthorization(vdrUserInfo))
            .accept("application/vnd.asg-mobius-dbentities-status.v1+json")
            .post(Entity.entity(mobiusDbXmlJsonRequest, "application/vnd.asg-mobius-dbentities-contenturl-request.v1+json"));

    return parseResponse(response, MobiusDBXmlStatus.class);
  }

  @Override
  public MobiusDBXmlResult getStatus(final String repositoryId,
                                     final VdrUserInfo vdrUserInfo,
                                     final String statusId) {

    // StringUtils.isEmpty rejects both null and "" before any call is made.
    if (StringUtils.isEmpty(statusId)) {
      throw new MobiusDBXmlException("Status ID cannot be null or empty.");
    }

    final Response response = next().path("/adminrest/vdrrepositories/{repositoryid}/dbxmlentities/{statusid}")
                                  .resolveTemplate("repositoryid", repositoryId)
                                  .resolveTemplate("statusid", statusId)
                                  .request()
                                  .header("vdr-authorization", MobiusDataManagerUtil.getVdrAuthorization(vdrUserInfo))
                                  .accept("multipart/mixed")
                                  .get();

    final MultiPart multiPart = parseResponse(response, MultiPart.class);
    final List<BodyPart> bodyParts = multiPart.getBodyParts();

    // Parts are read by position: status first, then server logs, then the DB XML text. A reply
    // with fewer than three parts throws IndexOutOfBoundsException.
    final MobiusDBXmlStatusDto dbXmlStatusDto = bodyParts.get(0).getEntityAs(MobiusDBXmlStatusDto.class);
    final String serverLogs = bodyParts.get(1).getEntityAs(String.class);
    final String mobiusDBXml = bodyParts.get(2).getEntityAs(String.class);

    return MobiusDBXmlResult.builder()
            .operationStatus(mapper.map(dbXmlStatusDto, MobiusDBXmlStatus.class))
            .serverLogs(serverLogs)
            .mobiusDbXml(mobiusDBXml)
            .build();
  }

  /**
   * Only status 200 is accepted, and any other code, 201 and 204 included, throws. For example, a
   * 404 with body "x" gives "Unexpected response status code: '404'. Response body is: x". On 200
   * the body is read as the given type.
   */
  private <T> T parseResponse(final Response response, Class<T> type) {

    if (response.getStatus() != Response.Status.OK.getStatusCode()) {
      throw new MobiusDBXmlRequestFailedException("Unexpected response status code: '"
              + response.getStatus() + "'. Response body is: "
              + response.readEntity(String.class));
    }

    return response.readEntity(type);
  }
}
