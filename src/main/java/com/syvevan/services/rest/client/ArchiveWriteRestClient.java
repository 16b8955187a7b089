/*
 * Implements the archive service by sending archive-write requests over JAX-RS to a load-balanced
 * service named "archivewrite". Each supported operation first checks its input and throws
 * ArchiveWriteException before any request is made, then takes a fresh target from next().
 * Metadata- and policy-based writes go to the two helpers. The content-URL variant is chosen when
 * any input source has a content URL, and the multipart variant otherwise. Status lookups and
 * list-file writes build their requests here and turn an unexpected HTTP status into a
 * RequestFailedException carrying the response body.
 */
package com.syvevan.services.rest.client;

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
import com.syvevan.mobius.view.core.archiving.pojos.InputSourceWithPolicy;
import com.syvevan.mobius.view.core.archiving.pojos.InputSourceWithPolicyAndMetaData;
import com.syvevan.mobius.view.core.archiving.pojos.InputSourceWithPolicyRequest;
import com.syvevan.mobius.view.core.archiving.service.ArchiveService;
import com.syvevan.services.common.discovery.LoadBalancedClient;
import com.syvevan.services.mobius.common.exception.RequestFailedException;
import com.syvevan.services.rest.client.helper.ArchiveWithMetadataHelper;
import com.syvevan.services.rest.client.helper.ArchiveWithPolicyHelper;
import com.syvevan.services.rest.client.util.ArchiveRequestUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import javax.ws.rs.client.Entity;
import javax.ws.rs.client.WebTarget;
import javax.ws.rs.core.GenericType;
import javax.ws.rs.core.Response;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang.StringUtils;
import org.glassfish.jersey.media.multipart.MultiPartFeature;

import sun.reflect.generics.reflectiveObjects.NotImplementedException;

public class ArchiveWriteRestClient implements ArchiveService {
    /**
     * Asked for a new target by next() on every request.
     */
    private final LoadBalancedClient<WebTarget> client;

    private final ArchiveWithMetadataHelper archiveWithMetadataHelper;
    private final ArchiveWithPolicyHelper archiveWithPolicyHelper;

    public ArchiveWriteRestClient(LoadBalancedClient<WebTarget> client,
                                  ArchiveWithMetadataHelper archiveWithMetadataHelper,
                                  ArchiveWithPolicyHelper archiveWithPolicyHelper) {
        this.client = client;
        this.archiveWithMetadataHelper = archiveWithMetadataHelper;
        this.archiveWithPolicyHelper = archiveWithPolicyHelper;
    }

    /**
     * Registers Jersey's MultiPartFeature on the target so the multipart upload paths can write
     * multipart bodies. Every request in this class starts from this call.
     */
    private WebTarget next() {
        return client.next("archivewrite").register(MultiPartFeature.class);
    }

    @Override
    public List<ArchiveWriteStatus> archiveWithMetadata(List<InputSourceWithMetadata> inputSource, String repositoryId, ArchiveOptions archiveOptions,
                                                        String checkoutId, IncludeUnmappedIndexOption includeUnmappedIndexes) throws ArchiveWriteException {

        // A null list counts as empty here, so both null and empty lists fail before any source is
        // inspected.
        if (CollectionUtils.isEmpty(inputSource)) {
            throw new ArchiveWriteException("There are no Input Sources Passed.");
        }

        // Every input source needs at least one metadata entry, and a null metadata list counts as
        // empty. One bad source fails the whole batch before anything is sent.
        if (inputSource.stream().map(InputSourceWithMetadata::getMetadata).anyMatch(CollectionUtils::isEmpty)) {
            throw new ArchiveWriteException("Metadata List is Empty for One or more Input Source.");
        }

        // A single source with a content URL switches the whole batch. For example, with three
        // sources where only the second has a URL, all three go to archiveWithContentUrls
        // together.
        boolean hasContentsAsLink = inputSource.stream().map(InputSourceWithMetadata::getContentURL).anyMatch(Objects::nonNull);

        // Each branch adds exactly one helper result, so the returned list always holds one
        // element.
        List<ArchiveWriteStatus> statuses = new ArrayList<>();

        if (hasContentsAsLink) {
            statuses.add(archiveWithMetadataHelper.archiveWithContentUrls(next(), inputSource, repositoryId, archiveOptions));
        } else {
            // Only the multipart path receives checkoutId.
            statuses.add(archiveWithMetadataHelper.archiveWithMultipart(next(), inputSource, repositoryId, archiveOptions, checkoutId));
        }

        return statuses;
    }

    @Override
    public ArchiveWriteStatus archiveWithMultiMetadata(InputSourceWithMultiMetadata inputSource, String repositoryId, ArchiveOptions archiveOptions, IncludeUnmappedIndexOption includeUnmappedIndexes) throws ArchiveWriteException {

        // A null wrapper or a null inner list is rejected. An empty inner list passes both checks
        // and ends up in archiveWithMultipartV2.
        if (Objects.isNull(inputSource) || Objects.isNull(inputSource.getInputSourceWithMetadata())) {
            throw new ArchiveWriteException("There are no Input Sources Passed.");
        }

        List<InputSourceWithMetadata> inputSourceWithMetadata = inputSource.getInputSourceWithMetadata();
        if (inputSourceWithMetadata.stream().map(InputSourceWithMetadata::getMetadata).anyMatch(CollectionUtils::isEmpty)) {
            throw new ArchiveWriteException("Metadata List is Empty for One or more Input Source.");
        }

        boolean hasContentsAsLink = inputSourceWithMetadata.stream().map(InputSourceWithMetadata::getContentURL).anyMatch(Objects::nonNull);

        // The choice of path works as in archiveWithMetadata, but the V2 helpers take the whole
        // wrapper and return one status directly.
        if (hasContentsAsLink) {
            return archiveWithMetadataHelper.archiveWithContentUrlsV2(next(), inputSource, repositoryId, archiveOptions);
        } else {
            return archiveWithMetadataHelper.archiveWithMultipartV2(next(), inputSource, repositoryId, archiveOptions);
        }
    }

    @Override
    public List<ArchiveWriteStatus> archiveWithPolicy(InputSourceWithPolicyRequest inputSource, String repositoryId, ArchiveOptions archiveOptions, PolicyBasedArchivingVersion requestVersion) throws ArchiveWriteException {

        // A null or empty source list is rejected before the policy check.
        if (CollectionUtils.isEmpty(inputSource.getInputSources())) {
            throw new ArchiveWriteException("There are no Input Sources Passed.");
        }

        // Per-source policies are required only when the options neither apply all policies nor
        // use policy selection rules. If either flag is set, sources with no policies are
        // accepted.
        if (!archiveOptions.isUseAllPolicies() && !archiveOptions.isUsePolicySelectionRules() && inputSource.getInputSources().stream().map(InputSourceWithPolicy::getPolicies).anyMatch(CollectionUtils::isEmpty)) {
            throw new ArchiveWriteException("Policies List is Empty for One or more Input Source.");
        }

        // As in the metadata paths, one content URL sends every source down the content-URL path.
        // requestVersion is passed to the helper unchanged in both branches.
        boolean hasContentsAsLink = inputSource.getInputSources().stream().map(InputSourceWithPolicy::getContentURL).anyMatch(Objects::nonNull);

        if (hasContentsAsLink) {
            return archiveWithPolicyHelper.archiveWithContentUrls(next(), inputSource, repositoryId, archiveOptions, requestVersion);
        } else {
            return archiveWithPolicyHelper.archiveWithMultipart(next(), inputSource, repositoryId, archiveOptions, requestVersion);
        }
    }

    @Override
    public ArchiveWriteStatus getCreateArchiveStatus(ArchiveStatusRequest statusRequest, String repositoryId) throws ArchiveWriteException {

        // A null or empty request id fails before any call, since the id fills the {statusid} path
        // segment.
        if (StringUtils.isEmpty(statusRequest.getRequestId())) {
            throw new ArchiveWriteException("Request Id is Empty.");
        }

        // resolveTemplate percent-encodes each value. For example, repository R1 and request 42
        // give /rest/repositories/R1/archivingstatuses/42. No Accept header is set, so the service
        // picks the representation.
        Response response = next()
                .path("/rest/repositories/{repositoryid}/archivingstatuses/{statusid}")
                .resolveTemplate("repositoryid", repositoryId)
                .resolveTemplate("statusid", statusRequest.getRequestId())
                .request()
                .get();

        // Only 200 counts as success. Any other code, including other 2xx codes, raises
        // RequestFailedException with the body read as text.
        if (response.getStatus() == Response.Status.OK.getStatusCode()) {
            return response.readEntity(ArchiveWriteStatus.class);
        } else {
            throw new RequestFailedException("Unexpected response status code: '" + response.getStatus() + "'. Response body is: " + response.readEntity(String.class));
        }
    }


    @Override
    public ArchiveWriteStatus getCreateArchiveStatusEnhanced(ArchiveStatusRequest statusRequest, String repositoryId) throws ArchiveWriteException {

        if (StringUtils.isEmpty(statusRequest.getRequestId())) {
            throw new ArchiveWriteException("Request Id is Empty.");
        }

        // Same request as getCreateArchiveStatus except for the Accept header below, which asks
        // for the v5 status representation. The response is still read into ArchiveWriteStatus.
        Response response = next()
                .path("/rest/repositories/{repositoryid}/archivingstatuses/{statusid}")
                .resolveTemplate("repositoryid", repositoryId)
                .resolveTemplate("statusid", statusRequest.getRequestId())
                .request()
                .accept("application/vnd.asg-mobius-archive-write-status.v5+json")
                .get();

        // As in getCreateArchiveStatus, only 200 is success and the body is included in the
        // failure message.
        if (response.getStatus() == Response.Status.OK.getStatusCode()) {
            return response.readEntity(ArchiveWriteStatus.class);
        } else {
            throw new RequestFailedException("Unexpected response status code: '" + response.getStatus() + "'. Response body is: " + response.readEntity(String.class));
        }
    }

    @Override
    public ArchiveWriteStatus archiveWithEnhancedMetadata(InputSourceWithEnhancedMetadata inputSource, String repositoryId, ArchiveOptions archiveOptions, String checkoutId, IncludeUnmappedIndexOption includeUnmappedIndexes) throws ArchiveWriteException {
        throw new NotImplementedException();
    }

    @Override
    public List<ArchiveWriteStatus> archiveWithPolicyAndMetadata(List<InputSourceWithPolicyAndMetaData> policyAndMetaDataInputs, String repositoryId, ArchiveOptions archiveOptions) throws ArchiveWriteException {
        throw new NotImplementedException();
    }

    @Override
    public List<ArchiveWriteStatus> archiveWithListFile(ArchiveListFileRequest archiveRequest, String repositoryId, ArchiveOptions archiveOptions) throws ArchiveWriteException {
        // Only an empty URL list is rejected up front. The request itself is built by
        // ArchiveRequestUtil from the target, repository and options.
        if (archiveRequest.getListFileUrls().isEmpty()) {
            throw new ArchiveWriteException("There are no list file URLs Passed.");
        }

        // The request is posted as v1 list-file JSON and asks for the v2 status representation in
        // return. null is passed as the builder's last argument.
        Response response = ArchiveRequestUtil.requestBuilder(
                        next(),
                        repositoryId,
                        archiveOptions,
                        null)
                .accept("application/vnd.asg-mobius-archive-write-status.v2+json")
                .post(Entity.entity(archiveRequest, "application/vnd.asg-mobius-archive-write-listfile.v1+json"));

        // Success here is 201 Created, not 200. The anonymous GenericType subclass keeps the List
        // element type at runtime, so the JSON array can be read into ArchiveWriteStatus objects.
        if (response.getStatus() == Response.Status.CREATED.getStatusCode()) {
            return response.readEntity(new GenericType<List<ArchiveWriteStatus>>() {
            });
        } else {
            throw new RequestFailedException("Unexpected response status code: '" + response.getStatus() + "'. Response body is: " + response.readEntity(String.class));
        }
    }

    @Override
    public List<ArchiveWriteStatus> archiveWithListDocumentIds(List<InputSourceWithDocumentId> inputSourcesWithDocumentIds, String repositoryId, ArchiveOptions archiveOptions, IndexJoiningMode indexJoiningMode) throws ArchiveWriteException {
        throw new NotImplementedException();
    }

    @Override
    public DeleteArchiveOperationStatus deleteArchive(List<String> entDocumentIdList) throws ArchiveWriteException {
        throw new NotImplementedException();
    }

    @Override
    public List<String> getContentParsingPolicyList(String repositoryId) throws ArchiveWriteException {
        // Callers get an unchecked UnsupportedOperationException here instead of the declared
        // ArchiveWriteException, so catching only ArchiveWriteException will not handle this call.
        throw new UnsupportedOperationException("Not supported by REST client.");
    }
}
