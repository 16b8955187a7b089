/*
 * Builds archive-write requests for a repository from lists of input sources with metadata, and
 * posts them through the request builder from ArchiveRequestUtil. There are two payload styles:
 * plain JSON that points at content by URL, or a multipart/mixed body whose first part is the JSON
 * description, followed by one stream part per source. Sources become versioned DTOs, either
 * through ModelMapper or by hand. Every public method ends in parseResponse, which accepts only a
 * 201 reply. The multipart paths depend on addContentToBody, which closes the streams of all
 * sources in the batch and throws when a source's content is missing or cannot be opened.
 */
package com.syvevan.services.rest.client.helper;

import com.syvevan.mobius.view.core.archiving.exceptions.ArchiveWriteException;
import com.syvevan.mobius.view.core.archiving.pojos.ArchiveOptions;
import com.syvevan.mobius.view.core.archiving.pojos.ArchiveWriteStatus;
import com.syvevan.mobius.view.core.archiving.pojos.InputSourceWithMetadata;
import com.syvevan.mobius.view.core.archiving.pojos.InputSourceWithMultiMetadata;
import com.syvevan.mobius.view.webtier.content.archiving.rest.dto.InputSourceWithMetadataArrayV1Dto;
import com.syvevan.mobius.view.webtier.content.archiving.rest.dto.InputSourceWithMetadataArrayV2Dto;
import com.syvevan.mobius.view.webtier.content.archiving.rest.dto.InputSourceWithMetadataArrayV4Dto;
import com.syvevan.mobius.view.webtier.content.archiving.rest.dto.InputSourceWithMetadataV1Dto;
import com.syvevan.mobius.view.webtier.content.archiving.rest.dto.InputSourceWithMetadataV2Dto;
import com.syvevan.mobius.view.webtier.content.archiving.rest.dto.InputSourceWithMetadataV4Dto;
import com.syvevan.mobius.view.webtier.content.archiving.rest.dto.NameValuePairDto;
import com.syvevan.mobius.view.webtier.content.archiving.rest.dto.SourceDto;
import com.syvevan.mobius.view.webtier.content.archiving.rest.dto.TargetDto;
import com.syvevan.services.mobius.common.exception.RequestFailedException;
import com.syvevan.services.mobius.common.pojo.NameValuePair;
import com.syvevan.services.rest.client.util.ArchiveRequestUtil;
import com.google.common.collect.ImmutableMap;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;

import javax.ws.rs.client.Entity;
import javax.ws.rs.client.WebTarget;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;

import org.glassfish.jersey.media.multipart.BodyPart;
import org.glassfish.jersey.media.multipart.MultiPart;
import org.glassfish.jersey.media.multipart.file.StreamDataBodyPart;
import org.modelmapper.ModelMapper;

public class ArchiveWithMetadataHelper {
    /**
     * One mapper shared by every conversion in this class, from domain objects and name/value
     * pairs to the request DTOs.
     */
    private final ModelMapper modelMapper = new ModelMapper();


    /**
     * Archive object with multipart content
     * @return ArchiveWriteStatus
     */
    public ArchiveWriteStatus archiveWithMultipart(WebTarget webTarget, List<InputSourceWithMetadata> inputSource
            , String repositoryId, ArchiveOptions archiveOptions, String checkoutId) throws ArchiveWriteException {

          // The array DTO goes into the first body part while still empty. The part holds a
          // reference to the same object, so the setObjects call after the loop still fills what
          // is written when the request is posted.
          InputSourceWithMetadataArrayV2Dto inputSourceWithMetadataArrayV2Dto = new InputSourceWithMetadataArrayV2Dto();
          List<InputSourceWithMetadataV2Dto> sourceWithMetadataV2Dtos = new ArrayList<>();
          MultiPart multiPart = new MultiPart().bodyPart(new BodyPart(inputSourceWithMetadataArrayV2Dto, MediaType.APPLICATION_JSON_TYPE));

          // Each source adds one DTO to the JSON part and one stream part to the body, both in
          // list order. If any source has no usable content, addContentToBody closes every stream
          // in inputSource and throws, and nothing is posted.
          for (InputSourceWithMetadata inputSourceWithMetadata : inputSource) {
              sourceWithMetadataV2Dtos.add(modelMapper.map(inputSourceWithMetadata, InputSourceWithMetadataV2Dto.class));
              addContentToBody(multiPart,inputSource,inputSourceWithMetadata);
          }

          inputSourceWithMetadataArrayV2Dto.setObjects(sourceWithMetadataV2Dtos);

          // The body is labelled multipart/mixed with a TYPE parameter of metadata; the policy
          // helper uses the same media type with TYPE set to policy.
          final MediaType multipartMixedWithParameter =
			        new MediaType("multipart","mixed",
					ImmutableMap.of("TYPE", "metadata"));




          // Only this method forwards checkoutId to the request builder; every other method passes
          // null.
          final Response response = ArchiveRequestUtil.requestBuilder(webTarget, repositoryId, archiveOptions, checkoutId)
                  .accept("application/vnd.asg-mobius-archive-write-status.v2+json")
                  .post(Entity.entity(multiPart, multipartMixedWithParameter));

          return parseResponse(response);

    }


    /**
     * Only 201 Created counts as success. Any other status, including 200, throws
     * RequestFailedException carrying the status and the body read as text, so a caller never
     * receives a status object for a failed write.
     */
    private ArchiveWriteStatus parseResponse(Response response) {
      if (response.getStatus() != Response.Status.CREATED.getStatusCode()) {
          throw new RequestFailedException("Unexpected response status code: '" + response.getStatus()
                  + "'. Response body is: " + response.readEntity(String.class));
      }

      return response.readEntity(ArchiveWriteStatus.class);
    }

    /**
     * Converts each name/value pair with ModelMapper and keeps the list order. An empty list gives
     * an empty list, and the list must be non-null because stream() is called on it directly.
     */
    private List<NameValuePairDto> getNameValuePairDtos(final List<NameValuePair> metadatas)
    {
        return metadatas.stream().map(nameValuePair ->
        {
            return modelMapper.map(nameValuePair, NameValuePairDto.class);
        }).collect(Collectors.toList());
    }

    /**
     * Archive object with content url.
     * @return ArchiveWriteStatus
     */
    public ArchiveWriteStatus archiveWithContentUrls(WebTarget webTarget, List<InputSourceWithMetadata> inputSource
            , String repositoryId, ArchiveOptions archiveOptions)
    {
        // JSON-only request: each source names its content by URL, so no stream is opened and no
        // multipart body is built.
        InputSourceWithMetadataArrayV1Dto request = new InputSourceWithMetadataArrayV1Dto();
        List<InputSourceWithMetadataV1Dto> sourceWithMetadataV1Dtos = new ArrayList<>();

        inputSource.forEach((inputSourceWithMetadata)->{
            InputSourceWithMetadataV1Dto sourceWithMetadataV1Dto = new InputSourceWithMetadataV1Dto();

            SourceDto sourceDto = new SourceDto();
            sourceDto.setContentUrl(inputSourceWithMetadata.getContentURL());
            sourceDto.setEncoding(inputSourceWithMetadata.getEncoding());
            sourceWithMetadataV1Dto.setSource(sourceDto);

            TargetDto targetDto = new TargetDto();
            targetDto.setDocumentClassId(inputSourceWithMetadata.getDocumentClassId());
            targetDto.setMimeExtension(inputSourceWithMetadata.getMimeExtension());
            sourceWithMetadataV1Dto.setTarget(targetDto);

            // Metadata is converted through getNameValuePairDtos, so each source's metadata list
            // must be non-null.
            sourceWithMetadataV1Dto.setMetadata(getNameValuePairDtos(inputSourceWithMetadata.getMetadata()));

            sourceWithMetadataV1Dtos.add(sourceWithMetadataV1Dto);
        });
        request.setObjects(sourceWithMetadataV1Dtos);

        // Posted as a single JSON entity with the v2 write-metadata vendor type, and no checkout
        // id is passed.
        final Response response = ArchiveRequestUtil.requestBuilder(webTarget, repositoryId, archiveOptions, null)
                .accept("application/vnd.asg-mobius-archive-write-status.v2+json")
                .post(Entity.entity(request, "application/vnd.asg-mobius-archive-write-metadata.v2+json"));

        return parseResponse(response);

    }
   /**
     * Archive object with content url.
     * @return ArchiveWriteStatus
     */
    public ArchiveWriteStatus archiveWithContentUrlsV2(WebTarget webTarget, InputSourceWithMultiMetadata inputSource
            , String repositoryId, ArchiveOptions archiveOptions)
    {

        // V4 adds request-level fields. Location topic ids, topic scope and policies come from the
        // InputSourceWithMultiMetadata wrapper, and each source becomes a DTO through
        // populateMetadataV4Dto.
        InputSourceWithMetadataArrayV4Dto request = new InputSourceWithMetadataArrayV4Dto();
        List<InputSourceWithMetadataV4Dto> sourceWithMetadataV4Dtos = new ArrayList<>();

        List<InputSourceWithMetadata> archiveSource = inputSource.getInputSourceWithMetadata();
        archiveSource.forEach((inputSourceWithMetadata)->{
            sourceWithMetadataV4Dtos.add(populateMetadataV4Dto(inputSourceWithMetadata));

        });

        request.setLocationTopicIds(inputSource.getLocationTopicIds());
        request.setTopicScope(inputSource.getTopicScope());
        request.setObjects(sourceWithMetadataV4Dtos);
        request.setPolicies(inputSource.getPolicies());
        final Response response = ArchiveRequestUtil.requestBuilder(webTarget, repositoryId, archiveOptions, null)
               .accept("application/vnd.asg-mobius-archive-write-status.v4+json")
               .post(Entity.entity(request, "application/vnd.asg-mobius-archive-write-metadata.v4+json"));

        return parseResponse(response);
    }

    /**
     * Archive object with multipart content
     * @return ArchiveWriteStatus
     */
    public ArchiveWriteStatus archiveWithMultipartV2(WebTarget webTarget, InputSourceWithMultiMetadata inputSource,
            String repositoryId, ArchiveOptions archiveOptions) throws ArchiveWriteException {
	    // Same part layout as archiveWithMultipart, but with the V4 DTO. It is referenced by the
	    // first part and filled only after the loop.
	    InputSourceWithMetadataArrayV4Dto inputSourceWithMetadataArrayV4Dto = new InputSourceWithMetadataArrayV4Dto();
	    List<InputSourceWithMetadataV4Dto> metadataV4Dtos = new ArrayList<>();
		MultiPart multiPart = new MultiPart().bodyPart(new BodyPart(inputSourceWithMetadataArrayV4Dto, MediaType.APPLICATION_JSON_TYPE));
		List<InputSourceWithMetadata> archiveSource = inputSource.getInputSourceWithMetadata();
        for(InputSourceWithMetadata inputSourceWithMetadata :archiveSource)
        {
            // The stream part is added before the DTO is built, so a source without content aborts
            // the call before its metadata is converted.
            addContentToBody(multiPart,archiveSource,inputSourceWithMetadata);

            metadataV4Dtos.add(populateMetadataV4Dto(inputSourceWithMetadata));
        }

	    inputSourceWithMetadataArrayV4Dto.setObjects(metadataV4Dtos);
        inputSourceWithMetadataArrayV4Dto.setLocationTopicIds(inputSource.getLocationTopicIds());
        inputSourceWithMetadataArrayV4Dto.setTopicScope(inputSource.getTopicScope());
        inputSourceWithMetadataArrayV4Dto.setPolicies(inputSource.getPolicies());

		final MediaType multipartMixedWithParameter =
			        new MediaType("multipart", "mixed",
					ImmutableMap.of("TYPE", "metadata"));


		final Response response = ArchiveRequestUtil.requestBuilder(webTarget, repositoryId, archiveOptions, null)
				.accept("application/vnd.asg-mobius-archive-write-status.v4+json")
	    		.post(Entity.entity(multiPart, multipartMixedWithParameter));

		return parseResponse(response);
    }

    /**
     * ModelMapper fills the flat properties, then multiMetadata is rebuilt by hand by mapping each
     * key's list. For example, {"a": [p1, p2]} becomes {"a": [dto1, dto2]}. A null or empty map
     * leaves whatever ModelMapper produced.
     */
    private InputSourceWithMetadataV4Dto populateMetadataV4Dto(InputSourceWithMetadata inputSourceWithMetadata)
    {
        InputSourceWithMetadataV4Dto metadataV4Dto = modelMapper.map(inputSourceWithMetadata, InputSourceWithMetadataV4Dto.class);
        if(Objects.nonNull(inputSourceWithMetadata.getMultiMetadata()) && !inputSourceWithMetadata.getMultiMetadata().isEmpty())
        {
            // Keys come from an existing map, so toMap meets no duplicates. Each value list must
            // be non-null because it goes through getNameValuePairDtos.
            Map<String,List<NameValuePairDto>> multiMetadata = inputSourceWithMetadata.getMultiMetadata().entrySet().
                    stream().collect(Collectors.toMap(Map.Entry::getKey,
                    e -> getNameValuePairDtos(e.getValue())));

            metadataV4Dto.setMultiMetadata(multiMetadata);
        }
        return metadataV4Dto;
    }

	private void addContentToBody(MultiPart multiPart, List<InputSourceWithMetadata> archiveSource ,
			InputSourceWithMetadata inputSourceWithMetadata) throws ArchiveWriteException
			{
		// Null content is turned into an IOException so that it takes the same cleanup path as a
		// stream that fails to open.
		try {
			if (inputSourceWithMetadata.getContent() == null) {
				throw new IOException("No content");
			}
			multiPart.bodyPart(new StreamDataBodyPart("Stream",inputSourceWithMetadata.getContent().getInputStream()));
		}catch(IOException e1)
		{

			// Cleanup covers every source in the batch, not only those already added. Each close
			// failure is swallowed so the remaining streams are still tried, and the caller sees
			// only the ArchiveWriteException.
			for(InputSourceWithMetadata metadataToClose :archiveSource )
			{
				if(metadataToClose.getContent() != null)
				{
				   try{ metadataToClose.getContent().getInputStream().close();}catch(Exception e){}
				}

			}

			throw new ArchiveWriteException("Content is Empty or not available.");

		}
	}
}
