/*
 * Builds policy-based archive-write requests, posts them through the request builder from
 * ArchiveRequestUtil, and returns a list of write statuses. archiveWithMultipart sends a
 * multipart/mixed body: the JSON request typed by the chosen PolicyBasedArchivingVersion comes
 * first, then each source's content stream and optional control file, then an optional
 * request-level control file. archiveWithContentUrls sends JSON only, with content and control
 * files referenced by URL. Both finish in parseResponse, which accepts only 201 and reads the body
 * as a list.
 */
package com.syvevan.services.rest.client.helper;

import com.syvevan.mobius.view.core.archiving.PolicyBasedArchivingVersion;
import com.syvevan.mobius.view.core.archiving.exceptions.ArchiveWriteException;
import com.syvevan.mobius.view.core.archiving.pojos.ArchiveOptions;
import com.syvevan.mobius.view.core.archiving.pojos.ArchiveWriteStatus;
import com.syvevan.mobius.view.core.archiving.pojos.InputSourceWithPolicy;
import com.syvevan.mobius.view.core.archiving.pojos.InputSourceWithPolicyRequest;
import com.syvevan.mobius.view.core.archiving.pojos.InputSourceWithPolicyV3;
import com.syvevan.mobius.view.webtier.content.archiving.rest.dto.InputSourceAttachedWithPoliciesV3Dto;
import com.syvevan.mobius.view.webtier.content.archiving.rest.dto.InputSourceWithPoliciesArrayV1Dto;
import com.syvevan.mobius.view.webtier.content.archiving.rest.dto.InputSourceWithPoliciesRequestDto;
import com.syvevan.mobius.view.webtier.content.archiving.rest.dto.InputSourceWithPoliciesV1Dto;
import com.syvevan.mobius.view.webtier.content.archiving.rest.dto.InputSourceWithPoliciesV2Dto;
import com.syvevan.mobius.view.webtier.content.archiving.rest.dto.SourceDto;
import com.syvevan.mobius.view.webtier.content.archiving.rest.dto.SourceV3Dto;
import com.syvevan.mobius.view.webtier.content.archiving.rest.dto.TargetDto;
import com.syvevan.services.mobius.common.exception.RequestFailedException;
import com.syvevan.services.rest.client.util.ArchiveRequestUtil;
import com.google.common.collect.ImmutableMap;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Type;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import javax.activation.DataHandler;
import javax.activation.URLDataSource;
import javax.ws.rs.client.Entity;
import javax.ws.rs.client.WebTarget;
import javax.ws.rs.core.GenericType;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;

import org.apache.commons.io.IOUtils;
import org.glassfish.jersey.media.multipart.BodyPart;
import org.glassfish.jersey.media.multipart.MultiPart;
import org.glassfish.jersey.media.multipart.file.StreamDataBodyPart;
import org.modelmapper.ModelMapper;

public class ArchiveWithPolicyHelper {

    private final ModelMapper modelMapper = new ModelMapper();

    /**
     * Archive object with multipart content
     *
     * @return list of ArchiveWriteStatus
     */
    public List<ArchiveWriteStatus> archiveWithMultipart(WebTarget webTarget, final InputSourceWithPolicyRequest inputSource,
            String repositoryId, ArchiveOptions archiveOptions, PolicyBasedArchivingVersion requestVersion)
            throws ArchiveWriteException {

        List<InputSourceWithPoliciesV2Dto> inputSourceWithPoliciesV2Dtos = new ArrayList<>();
        // As in the metadata helper, the request DTO is placed in the first part while still empty
        // and filled after the loop. That part's media type is the requested version's own type.
        InputSourceWithPoliciesRequestDto<InputSourceWithPoliciesV2Dto> inputSourceWithPoliciesRequestDto =
                new InputSourceWithPoliciesRequestDto<>();
        MultiPart multiPart = new MultiPart().bodyPart(
                new BodyPart(inputSourceWithPoliciesRequestDto, MediaType.valueOf(requestVersion.getMediaType())));
        for (InputSourceWithPolicy inputSourceWithPolicy : inputSource.getInputSources()) {
            // The destination class depends on the version: V3 maps to the attached-with-policies
            // V3 DTO, and any other version maps to the V2 DTO. The Type cast selects
            // ModelMapper's map(Object, Type) overload so the class can be picked at run time.
            InputSourceWithPoliciesV2Dto sourceWithPoliciesV2Dto = modelMapper.map(inputSourceWithPolicy,
                    (Type) (PolicyBasedArchivingVersion.ARCHIVE_WRITE_POLICY_JSON_V3.equals(requestVersion) ?
                            InputSourceAttachedWithPoliciesV3Dto.class : InputSourceWithPoliciesV2Dto.class));
            // Content is cleared from the JSON object because it travels as its own stream part.
            sourceWithPoliciesV2Dto.setContent(null);

            try {
                // Content must be non-null here. If opening its stream throws IOException, every
                // source's stream is closed with close errors ignored, and the whole request is
                // abandoned with ArchiveWriteException.
                multiPart.bodyPart(new StreamDataBodyPart("Stream", inputSourceWithPolicy.getContent().getInputStream()));
            } catch (IOException e1) {
                for (InputSourceWithPolicy policyToClose : inputSource.getInputSources()) {
                    if (policyToClose.getContent() != null) {
                        try { policyToClose.getContent().getInputStream().close();} catch (Exception e) {}
                    }
                }
                throw new ArchiveWriteException("Content is Empty or not available.");
            }

            // A source's control file goes right after that source's stream. Per source, the parts
            // therefore run stream, then optional control file, in list order.
            if (Objects.nonNull(inputSourceWithPolicy.getControlFile())) {
                addExternalMetadataFile(inputSourceWithPolicy.getControlFile(), multiPart);
            }

            inputSourceWithPoliciesV2Dtos.add(sourceWithPoliciesV2Dto);
        }

        inputSourceWithPoliciesRequestDto.setObjects(inputSourceWithPoliciesV2Dtos);

        // The request-level control file, if any, is appended after all per-source parts.
        if (Objects.nonNull(inputSource.getControlFile())) {
            addExternalMetadataFile(inputSource.getControlFile(), multiPart);
        }
        final MediaType multipartMixedWithParameter =
                new MediaType("multipart", "mixed",
                        ImmutableMap.of("TYPE", "policy"));

        final Response response = ArchiveRequestUtil.requestBuilder(webTarget, repositoryId, archiveOptions, null)
                .accept("application/vnd.asg-mobius-archive-write-status.v2+json")
                .post(Entity.entity(multiPart, multipartMixedWithParameter));

        return parseResponse(response);
    }

    /**
     * Does nothing when the handler has no data source. Otherwise it reads the whole stream,
     * decodes it as UTF-8 and re-encodes it as UTF-8 bytes for an aux-control XML part. The
     * try-with-resources closes the stream on both success and failure.
     */
    private void addExternalMetadataFile(final DataHandler controlFileHandler, MultiPart multiPart)
            throws ArchiveWriteException {
        if (Objects.nonNull(controlFileHandler.getDataSource())) {
            try (InputStream controlFile = controlFileHandler.getInputStream()) {
                multiPart.bodyPart(
                        new BodyPart(IOUtils.toString(controlFile, StandardCharsets.UTF_8).getBytes(StandardCharsets.UTF_8),
                                new MediaType("application", "vnd.asg-mobius-archive-write-aux-control.v2+xml")));
            } catch (IOException ioe) {
                // Closes whatever stream a fresh getInputStream call returns, ignoring any error,
                // then reports the failure as ArchiveWriteException.
                try {
                    controlFileHandler.getInputStream().close();
                } catch (Exception e1) {
                }
                throw new ArchiveWriteException("Exception Occurred while getting Input Stream from Control File.");
            }
        }
    }

    /**
     * Only 201 Created is success; any other status throws RequestFailedException with the status
     * and the body text. The anonymous GenericType keeps the List element type at run time, so the
     * body is read as a list of statuses.
     */
    private List<ArchiveWriteStatus> parseResponse(Response response) {
        if (response.getStatus() != Response.Status.CREATED.getStatusCode()) {
            throw new RequestFailedException("Unexpected response status code: '" + response.getStatus()
                    + "'. Response body is: " + response.readEntity(String.class));
        }

        return response.readEntity(new GenericType<List<ArchiveWriteStatus>>() {
        });
    }

    /**
     * Archive with content Urls.
     */
    public List<ArchiveWriteStatus> archiveWithContentUrls(WebTarget webTarget, InputSourceWithPolicyRequest inputSource,
            String repositoryId, ArchiveOptions archiveOptions, PolicyBasedArchivingVersion requestVersion) {
        // JSON-only variant: each source becomes a V1 DTO carrying policies, source and target,
        // and the array is posted with the requested version's media type.
        List<InputSourceWithPoliciesV1Dto> inputSourceWithPoliciesV1Dtos = new ArrayList<>();
        InputSourceWithPoliciesArrayV1Dto<InputSourceWithPoliciesV1Dto> sourceWithPoliciesArrayV1Dto =
                new InputSourceWithPoliciesArrayV1Dto<>();

        inputSource.getInputSources().forEach(source -> {
            InputSourceWithPoliciesV1Dto sourceWithPoliciesV1Dto = new InputSourceWithPoliciesV1Dto();
            sourceWithPoliciesV1Dto.setPolicies(source.getPolicies());

            // The control file is sent as a URL string, so any control file that has a data source
            // must be backed by a URLDataSource for this cast to succeed.
            if (Objects.nonNull(source.getControlFile()) && Objects.nonNull(source.getControlFile().getDataSource())) {
                sourceWithPoliciesV1Dto
                        .setControlFile(((URLDataSource) source.getControlFile().getDataSource()).getURL().toExternalForm());
            }

            SourceDto sourceDto;
            // For V3, every source must be an InputSourceWithPolicyV3 because it is cast here, and
            // the V3 source DTO also carries the original filename and source timestamp. Other
            // versions send only encoding and content URL.
            if (PolicyBasedArchivingVersion.ARCHIVE_WRITE_POLICY_JSON_V3.equals(requestVersion)) {
                InputSourceWithPolicyV3 inputSourceWithPolicyV3 = (InputSourceWithPolicyV3)source;
                SourceV3Dto sourceV3Dto = new SourceV3Dto();
                sourceV3Dto.setEncoding(inputSourceWithPolicyV3.getEncoding());
                sourceV3Dto.setContentUrl(inputSourceWithPolicyV3.getContentURL());
                sourceV3Dto.setOriginalFilename(inputSourceWithPolicyV3.getOriginalFilename());
                sourceV3Dto.setSourceTimestamp(inputSourceWithPolicyV3.getSourceTimestamp());
                sourceDto = sourceV3Dto;
            } else {
                sourceDto = new SourceDto();
                sourceDto.setEncoding(source.getEncoding());
                sourceDto.setContentUrl(source.getContentURL());
            }

            TargetDto targetDto = new TargetDto();
            targetDto.setMimeExtension(source.getMimeExtension());
            targetDto.setDocumentClassId(source.getDocumentClassId());

            sourceWithPoliciesV1Dto.setSource(sourceDto);
            sourceWithPoliciesV1Dto.setTarget(targetDto);

            inputSourceWithPoliciesV1Dtos.add(sourceWithPoliciesV1Dto);
        });

        sourceWithPoliciesArrayV1Dto.setObjects(inputSourceWithPoliciesV1Dtos);
        // On this path only per-source control file URLs are sent; the request-level control file
        // is not read.
        final Response response = ArchiveRequestUtil.requestBuilder(webTarget, repositoryId, archiveOptions, null)
                .accept("application/vnd.asg-mobius-archive-write-status.v2+json")
                .post(Entity.entity(sourceWithPoliciesArrayV1Dto, requestVersion.getMediaType()));

        return parseResponse(response);
    }
}
