/*
 * Part of the stand-in content server (see ContentServer): archive deletion, migration and
 * lifecycle updates, DB XML processing and full-text indexes of a repository's reports.
 */
package com.mobius.contentserver;

import com.syvevan.mobius.view.webtier.vdrnet.dtos.archive.delete.ArchiveDeleteRequestArrayV1Dto;
import com.syvevan.mobius.view.webtier.vdrnet.dtos.archive.delete.ArchiveDeleteRequestV1Dto;
import com.syvevan.mobius.view.webtier.vdrnet.dtos.archive.delete.ArchiveDeleteResponseArrayV1Dto;
import com.syvevan.mobius.view.webtier.vdrnet.dtos.archive.delete.ArchiveDeleteResponseV1Dto;
import com.syvevan.mobius.view.webtier.vdrnet.dtos.archive.lcupdate.ArchiveLCUpdateRequestV1DTO;
import com.syvevan.mobius.view.webtier.vdrnet.dtos.archive.migrate.ArchiveMigrateRequestV1DTO;
import com.syvevan.mobius.view.webtier.vdrnet.dtos.archive.migrate.ArchiveMigrateResponseArrayV1Dto;
import com.syvevan.mobius.view.webtier.vdrnet.dtos.dbxmlentities.MobiusDBXmlStatusDto;
import com.syvevan.mobius.view.webtier.vdrnet.dtos.fti.FTIConstraintsDto;
import com.syvevan.mobius.view.webtier.vdrnet.dtos.fti.FTIDescriptorDto;
import com.syvevan.mobius.view.webtier.vdrnet.pojos.dbxmlentities.MobiusDBXmlJsonRequest;
import com.syvevan.mobius.view.webtier.vdrnet.pojos.fti.FTIDocumentCountInfo;
import com.syvevan.mobius.view.webtier.vdrnet.pojos.fti.FTIStatusDetail;
import com.syvevan.mobius.view.webtier.vdrnet.pojos.fti.FTIStatusIdResult;
import com.syvevan.mobius.view.webtier.vdrnet.pojos.fti.FTIStatusResults;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.stream.Collectors;

import javax.ws.rs.Consumes;
import javax.ws.rs.DELETE;
import javax.ws.rs.GET;
import javax.ws.rs.POST;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;
import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.commons.text.StringEscapeUtils;
import org.glassfish.jersey.media.multipart.BodyPart;
import org.glassfish.jersey.media.multipart.MultiPart;
import org.json.JSONObject;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

@Path("/adminrest/vdrrepositories/{repositoryid}")
public class DataManagerResource {

    private static final String DELETE_STATUS = "application/vnd.asg-mobius-archive-delete-status.v1+json";
    private static final String MIGRATE_STATUS = "application/vnd.asg-mobius-archive-migrate-status.v1+json";
    private static final String DB_STATUS = "application/vnd.asg-mobius-dbentities-status.v1+json";
    private static final String FTI = "/fulltextindexes";

    private final ContentStore store;
    private final Map<String, String[]> dbXmlOutputs = new ConcurrentHashMap<>();

    public DataManagerResource(ContentStore store) {
        this.store = store;
    }

    // ---- archive deletion: each requested version of a report is removed when it is stored

    @DELETE
    @Path("/archivedeletions")
    @Consumes("application/vnd.asg-mobius-archive-delete.v1+json")
    @Produces(DELETE_STATUS)
    public ArchiveDeleteResponseArrayV1Dto deleteArchives(@PathParam("repositoryid") String repositoryId,
                                                          ArchiveDeleteRequestArrayV1Dto request) {
        Map<String, ContentStore.Document> documents = store.documents(repositoryId);
        ArchiveDeleteResponseArrayV1Dto response = new ArchiveDeleteResponseArrayV1Dto();
        response.setStatusID(store.nextId("AD"));
        for (ArchiveDeleteRequestV1Dto report : request.getObjects()) {
            for (String versionId : report.getVersionIds()) {
                ContentStore.Document document = documents.get(versionId);
                boolean found = document != null && report.getReportId().equals(document.reportId);
                if (found) {
                    documents.remove(versionId);
                }
                ArchiveDeleteResponseV1Dto result = new ArchiveDeleteResponseV1Dto();
                result.setReportId(report.getReportId());
                result.setVersionID(versionId);
                result.setStatus(found ? "DELETED" : "NOT_FOUND");
                result.setStatusMessage(found ? "Version deleted" : "No version " + versionId + " of report " + report.getReportId());
                response.getDeletedArchives().add(result);
            }
        }
        response.setStatus(response.getDeletedArchives().stream().allMatch(r -> "DELETED".equals(r.getStatus()))
                ? "COMPLETED" : "COMPLETED_WITH_ERRORS");
        return store.putStatus(response.getStatusID(), response);
    }

    @GET
    @Path("/archivedeletions/{statusid}")
    @Produces(DELETE_STATUS)
    public ArchiveDeleteResponseArrayV1Dto deletionStatus(@PathParam("repositoryid") String repositoryId,
                                                          @PathParam("statusid") String statusId) {
        store.documents(repositoryId);
        return store.status(statusId, ArchiveDeleteResponseArrayV1Dto.class);
    }

    // ---- migration and lifecycle update: recorded per report over its stored versions

    @POST
    @Path("/migrations")
    @Consumes("application/vnd.archive-rule-migration-request.v1+json")
    @Produces(MIGRATE_STATUS)
    public Response migrate(@PathParam("repositoryid") String repositoryId, ArchiveMigrateRequestV1DTO request) {
        return migration(repositoryId, request.getReportId(), request.getReportVersion(), "Migration");
    }

    @POST
    @Path("/migrations")
    @Consumes("application/vnd.archive-adhoc-migration-request.v1+json")
    @Produces(MIGRATE_STATUS)
    public Response lifecycleUpdate(@PathParam("repositoryid") String repositoryId, ArchiveLCUpdateRequestV1DTO request) {
        return migration(repositoryId, request.getReportId(), request.getReportVersion(),
                request.getMigrationAction() == null ? "Update" : request.getMigrationAction().value());
    }

    /**
     * No archive is moved or changed: the stub lists the report's stored versions, which can be
     * narrowed to one version id, and answers with a fixed COMPLETED status. A real migration or
     * lifecycle update acts on the archived versions.
     */
    private Response migration(String repositoryId, String reportId, String reportVersion, String action) {
        List<String> versions = store.versionsOf(repositoryId, reportId).stream()
                .map(document -> document.id)
                .filter(id -> reportVersion == null || reportVersion.isEmpty() || id.equals(reportVersion))
                .collect(Collectors.toList());
        if (versions.isEmpty()) {
            String message = StringEscapeUtils.escapeHtml4(action + " failed: report '" + reportId + "' has no versions in " + repositoryId);
            return Response.status(Response.Status.NOT_FOUND).type(MediaType.APPLICATION_JSON_TYPE)
                    .entity(new JSONObject().put("message", message).toString()).build();
        }
        ArchiveMigrateResponseArrayV1Dto.ArchiveMigrateResponseV1Dto report = new ArchiveMigrateResponseArrayV1Dto.ArchiveMigrateResponseV1Dto();
        report.setReportId(reportId);
        report.setProcessedVersions(versions);
        report.setPreProcessedCount(versions.size());
        ArchiveMigrateResponseArrayV1Dto response = new ArchiveMigrateResponseArrayV1Dto();
        response.setStatusID(store.nextId("AM"));
        response.setOverAllStatus("COMPLETED");
        response.getReportStatus().add(report);
        return Response.ok(store.putStatus(response.getStatusID(), response)).build();
    }

    @GET
    @Path("/migrations/{statusid}")
    @Produces(MIGRATE_STATUS)
    public ArchiveMigrateResponseArrayV1Dto migrationStatus(@PathParam("repositoryid") String repositoryId,
                                                            @PathParam("statusid") String statusId) {
        store.documents(repositoryId);
        return store.status(statusId, ArchiveMigrateResponseArrayV1Dto.class);
    }

    // ---- DB XML: each element under the root is one entity

    @POST
    @Path("/dbxmlentities")
    @Consumes("application/vnd.asg-mobius-dbentities-request.v1+xml")
    @Produces(DB_STATUS)
    public MobiusDBXmlStatusDto processXml(@PathParam("repositoryid") String repositoryId, String xml) {
        store.documents(repositoryId);
        return process(xml);
    }

    @POST
    @Path("/dbxmlentities")
    @Consumes("application/vnd.asg-mobius-dbentities-contenturl-request.v1+json")
    @Produces(DB_STATUS)
    public MobiusDBXmlStatusDto processXmlFile(@PathParam("repositoryid") String repositoryId, MobiusDBXmlJsonRequest request) {
        store.documents(repositoryId);
        return process(new String(ArchiveResource.read(request.getContentUrl()), StandardCharsets.UTF_8));
    }

    private MobiusDBXmlStatusDto process(String xml) {
        MobiusDBXmlStatusDto status = new MobiusDBXmlStatusDto();
        status.setStatusId(store.nextId("DX"));
        StringBuilder log = new StringBuilder();
        try {
            Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                    .parse(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8))).getDocumentElement();
            log.append("Processing ").append(root.getTagName()).append('\n');
            int entities = 0;
            NodeList children = root.getChildNodes();
            for (int i = 0; i < children.getLength(); i++) {
                if (children.item(i).getNodeType() == Node.ELEMENT_NODE) {
                    entities++;
                    log.append("Processed entity ").append(((Element) children.item(i)).getTagName()).append('\n');
                }
            }
            status.setStatus("COMPLETED");
            status.setMessage("Processed " + entities + " entities");
        } catch (Exception e) {
            status.setStatus("FAILED");
            status.setMessage("Invalid DB XML: " + e.getMessage());
        }
        log.append(status.getMessage()).append('\n');
        dbXmlOutputs.put(status.getStatusId(), new String[]{log.toString(), xml});
        return store.putStatus(status.getStatusId(), status);
    }

    @GET
    @Path("/dbxmlentities/{statusid}")
    @Produces("multipart/mixed")
    public MultiPart dbXmlStatus(@PathParam("repositoryid") String repositoryId, @PathParam("statusid") String statusId) {
        store.documents(repositoryId);
        MobiusDBXmlStatusDto status = store.status(statusId, MobiusDBXmlStatusDto.class);
        String[] output = dbXmlOutputs.get(statusId);
        return new MultiPart()
                .bodyPart(new BodyPart(status, MediaType.APPLICATION_JSON_TYPE))
                .bodyPart(new BodyPart(output[0], MediaType.TEXT_PLAIN_TYPE))
                .bodyPart(new BodyPart(output[1], MediaType.APPLICATION_XML_TYPE));
    }

    // ---- full-text indexes: requests are recorded as statuses of a report

    @POST
    @Path(FTI)
    @Consumes("application/vnd.asg-mobius-fti-submit-request.v1+json")
    @Produces("application/vnd.asg-mobius-fti-status.v1+json")
    public FTIStatusIdResult submit(@PathParam("repositoryid") String repositoryId, FTIDescriptorDto descriptor) {
        return record(repositoryId, descriptor);
    }

    @DELETE
    @Path(FTI)
    @Consumes("application/vnd.asg-mobius-fti-delete-request.v1+json")
    @Produces("application/vnd.asg-mobius-fti-status.v1+json")
    public FTIStatusIdResult delete(@PathParam("repositoryid") String repositoryId, FTIDescriptorDto descriptor) {
        return record(repositoryId, descriptor);
    }

    /**
     * Each full-text index submit or delete is only recorded here: it gets a status that is
     * COMPLETED at once, and no index is built or removed. A real full-text index service does the
     * indexing work, so callers that wait for progress or read index contents see nothing of it
     * here.
     */
    private FTIStatusIdResult record(String repositoryId, FTIDescriptorDto descriptor) {
        store.documents(repositoryId);
        FTIStatusDetail detail = new FTIStatusDetail();
        detail.setStatusId(store.nextId("FT"));
        detail.setReportId(descriptor.getReportId());
        detail.setOperation(String.valueOf(descriptor.getOperation()));
        detail.setVersionIds(descriptor.getVersionIds());
        detail.setStatus("COMPLETED");
        store.putStatus(detail.getStatusId(), detail);
        FTIStatusIdResult result = new FTIStatusIdResult();
        result.setStatusId(detail.getStatusId());
        return result;
    }

    @POST
    @Path(FTI)
    @Consumes("application/vnd.asg-mobius-fti-status-request.v1+json")
    @Produces("application/vnd.asg-mobius-fti-status-results.v1+json")
    public FTIStatusResults statuses(@PathParam("repositoryid") String repositoryId, FTIConstraintsDto constraints) {
        store.documents(repositoryId);
        FTIStatusResults results = new FTIStatusResults();
        results.setResults(matching(constraints));
        return results;
    }

    @POST
    @Path(FTI)
    @Consumes("application/vnd.asg-mobius-fti-cancel-request.v1+json")
    @Produces("application/vnd.asg-mobius-fti-status-results.v1+json")
    public FTIStatusResults cancel(@PathParam("repositoryid") String repositoryId, FTIConstraintsDto constraints) {
        FTIStatusResults results = statuses(repositoryId, constraints);
        results.getResults().forEach(detail -> detail.setStatus("CANCELLED"));
        return results;
    }

    private List<FTIStatusDetail> matching(FTIConstraintsDto constraints) {
        return store.statuses(FTIStatusDetail.class).stream()
                .filter(d -> constraints.getStatusIds() == null || constraints.getStatusIds().isEmpty() || constraints.getStatusIds().contains(d.getStatusId()))
                .filter(d -> constraints.getReportId() == null || constraints.getReportId().equals(d.getReportId()))
                .sorted((a, b) -> a.getStatusId().compareTo(b.getStatusId()))
                .collect(Collectors.toList());
    }

    @POST
    @Path(FTI)
    @Consumes("application/vnd.asg-mobius-fti-document-count-request.v1+json")
    @Produces("application/vnd.asg-mobius-fti-document-count.v1+json")
    public FTIDocumentCountInfo documentCount(@PathParam("repositoryid") String repositoryId, FTIDescriptorDto descriptor) {
        FTIDocumentCountInfo info = new FTIDocumentCountInfo();
        info.setReportId(descriptor.getReportId());
        info.setDocumentCount(store.versionsOf(repositoryId, descriptor.getReportId()).size());
        return info;
    }

    @GET
    @Path(FTI + "/{statusid}")
    @Produces("application/vnd.asg-mobius-fti-status-detail.v1+json")
    public FTIStatusDetail statusDetail(@PathParam("repositoryid") String repositoryId, @PathParam("statusid") String statusId) {
        store.documents(repositoryId);
        return store.status(statusId, FTIStatusDetail.class);
    }
}
