/*
 * Part of the stand-in content server (see ContentServer): archive write, archiving statuses and
 * the repository list.
 */
package com.mobius.contentserver;

import com.fasterxml.jackson.databind.JsonNode;
import com.syvevan.mobius.view.core.archiving.pojos.ArchiveListFileRequest;
import com.syvevan.mobius.view.core.archiving.pojos.ArchiveWriteStatus;
import com.syvevan.mobius.view.webtier.content.archiving.rest.dto.InputSourceWithPoliciesArrayV1Dto;
import com.syvevan.mobius.view.webtier.content.archiving.rest.dto.InputSourceWithPoliciesV1Dto;
import com.syvevan.mobius.view.webtier.dto.RepositoryList;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.ws.rs.BadRequestException;
import javax.ws.rs.Consumes;
import javax.ws.rs.GET;
import javax.ws.rs.POST;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;

import org.glassfish.jersey.media.multipart.BodyPart;
import org.glassfish.jersey.media.multipart.MultiPart;

@Path("/rest/repositories")
public class ArchiveResource {

    private static final String STATUS_V2 = "application/vnd.asg-mobius-archive-write-status.v2+json";
    private static final String STATUS_V4 = "application/vnd.asg-mobius-archive-write-status.v4+json";
    private static final String STATUS_V5 = "application/vnd.asg-mobius-archive-write-status.v5+json";
    private static final String CONTROL_FILE = "vnd.asg-mobius-archive-write-aux-control.v2+xml";

    private final ContentStore store;

    public ArchiveResource(ContentStore store) {
        this.store = store;
    }

    @GET
    @Produces("application/vnd.asg-mobius-repository.v1+json")
    public RepositoryList repositories() {
        RepositoryList list = new RepositoryList();
        store.getRepositories().forEach((id, name) -> {
            RepositoryList.Item item = new RepositoryList.Item();
            item.setRepositoryId(id);
            item.setRepositoryName(name);
            item.setRepositoryType("VDR");
            list.getItems().add(item);
        });
        return list;
    }

    /**
     * Streamed content: a JSON part describing the documents, then one stream part per document;
     * with TYPE=policy, control file parts may follow a document's stream or end the request.
     */
    @POST
    @Path("/{repositoryid}/documents")
    @Consumes("multipart/mixed")
    @Produces({STATUS_V2, STATUS_V4, MediaType.APPLICATION_JSON})
    public Response archiveStreams(@PathParam("repositoryid") String repositoryId, MultiPart multiPart) throws IOException {
        List<BodyPart> parts = multiPart.getBodyParts();
        JsonNode objects = parts.get(0).getEntityAs(JsonNode.class).path("objects");
        boolean policy = multiPart.getMediaType().getParameters().entrySet().stream()
                .anyMatch(p -> p.getKey().equalsIgnoreCase("TYPE") && p.getValue().equalsIgnoreCase("policy"));
        List<ContentStore.Document> stored = new ArrayList<>();
        String requestControlFile = null;
        for (BodyPart part : parts.subList(1, parts.size())) {
            if (CONTROL_FILE.equals(part.getMediaType().getSubtype())) {
                String controlFile = part.getEntityAs(String.class);
                if (stored.size() < objects.size()) {
                    stored.get(stored.size() - 1).controlFile = controlFile;
                } else {
                    requestControlFile = controlFile;
                }
            } else {
                JsonNode object = objects.path(stored.size());
                stored.add(store(repositoryId, object, part.getEntityAs(InputStream.class).readAllBytes()));
            }
        }
        if (stored.size() != objects.size()) {
            throw badRequest(objects.size() + " documents described, " + stored.size() + " streams sent");
        }
        if (policy) {
            String controlFile = requestControlFile;
            List<ArchiveWriteStatus> statuses = new ArrayList<>();
            stored.forEach(document -> {
                if (document.controlFile == null) {
                    document.controlFile = controlFile;
                }
                statuses.add(status(repositoryId, Collections.singletonList(document)));
            });
            return created(statuses);
        }
        return created(status(repositoryId, stored));
    }

    /**
     * Content URLs with metadata, in the version 2 (source/target) or version 4 (flat) form.
     */
    @POST
    @Path("/{repositoryid}/documents")
    @Consumes({"application/vnd.asg-mobius-archive-write-metadata.v2+json", "application/vnd.asg-mobius-archive-write-metadata.v4+json"})
    @Produces({STATUS_V2, STATUS_V4, MediaType.APPLICATION_JSON})
    public Response archiveContentUrls(@PathParam("repositoryid") String repositoryId, JsonNode request) {
        List<ContentStore.Document> stored = new ArrayList<>();
        for (JsonNode object : request.path("objects")) {
            String url = object.path("source").path("contentUrl").asText(object.path("contentURL").asText(null));
            stored.add(store(repositoryId, object, read(url)));
        }
        return created(status(repositoryId, stored));
    }

    @POST
    @Path("/{repositoryid}/documents")
    @Consumes({"application/vnd.asg-mobius-archive-write-policy.v2+json", "application/vnd.asg-mobius-archive-write-policy.v3+json"})
    @Produces({STATUS_V2, STATUS_V4, MediaType.APPLICATION_JSON})
    public Response archiveWithPolicies(@PathParam("repositoryid") String repositoryId,
                                        InputSourceWithPoliciesArrayV1Dto<InputSourceWithPoliciesV1Dto> request) {
        List<ArchiveWriteStatus> statuses = new ArrayList<>();
        for (InputSourceWithPoliciesV1Dto object : request.getObjects()) {
            ContentStore.Document document = store.store(repositoryId, object.getTarget().getDocumentClassId(),
                    Collections.emptyMap(), read(object.getSource().getContentUrl()), object.getPolicies());
            if (object.getControlFile() != null) {
                document.controlFile = new String(read(object.getControlFile()), StandardCharsets.UTF_8);
            }
            statuses.add(status(repositoryId, Collections.singletonList(document)));
        }
        return created(statuses);
    }

    /**
     * Each list file names one content URL a line; its documents make one status.
     */
    @POST
    @Path("/{repositoryid}/documents")
    @Consumes("application/vnd.asg-mobius-archive-write-listfile.v1+json")
    @Produces({STATUS_V2, STATUS_V4, MediaType.APPLICATION_JSON})
    public Response archiveListFiles(@PathParam("repositoryid") String repositoryId, ArchiveListFileRequest request) {
        List<ArchiveWriteStatus> statuses = new ArrayList<>();
        for (String listFile : request.getListFileUrls()) {
            List<ContentStore.Document> stored = new ArrayList<>();
            for (String line : new String(read(listFile), StandardCharsets.UTF_8).split("\\R")) {
                if (!line.trim().isEmpty()) {
                    stored.add(store.store(repositoryId, null, Collections.emptyMap(), read(line.trim()), null));
                }
            }
            statuses.add(status(repositoryId, stored));
        }
        return created(statuses);
    }

    @GET
    @Path("/{repositoryid}/archivingstatuses/{statusid}")
    @Produces({MediaType.APPLICATION_JSON, STATUS_V5})
    public ArchiveWriteStatus archivingStatus(@PathParam("repositoryid") String repositoryId, @PathParam("statusid") String statusId) {
        store.documents(repositoryId);
        return store.status(statusId, ArchiveWriteStatus.class);
    }

    private ContentStore.Document store(String repositoryId, JsonNode object, byte[] content) {
        Map<String, String> metadata = new LinkedHashMap<>();
        object.path("metadata").forEach(pair -> metadata.put(pair.path("keyName").asText(), pair.path("keyValue").asText()));
        List<String> policies = new ArrayList<>();
        object.path("policies").forEach(name -> policies.add(name.asText()));
        String reportId = object.path("target").path("documentClassId").asText(object.path("documentClassId").asText(null));
        return store.store(repositoryId, reportId, metadata, content, policies);
    }

    private ArchiveWriteStatus status(String repositoryId, List<ContentStore.Document> documents) {
        ArchiveWriteStatus status = new ArchiveWriteStatus();
        status.setRequestId(store.nextId("AW"));
        status.setStatus("COMPLETED");
        documents.forEach(document -> status.getDocumentIds().add(document.id));
        status.setMessage(documents.size() + " document(s) archived in " + repositoryId);
        return store.putStatus(status.getRequestId(), status);
    }

    private static Response created(Object entity) {
        return Response.status(Response.Status.CREATED).entity(entity).build();
    }

    static byte[] read(String url) {
        try (InputStream in = new URL(url).openStream()) {
            return in.readAllBytes();
        } catch (IOException | RuntimeException e) {
            throw badRequest("Cannot read " + url + ": " + e);
        }
    }

    static BadRequestException badRequest(String message) {
        return new BadRequestException(Response.status(Response.Status.BAD_REQUEST).entity(message).type(MediaType.TEXT_PLAIN_TYPE).build());
    }
}
