/*
 * Exercises the content server REST clients taken from a running example service. The class starts
 * one content server on a free port with one repository, REPO1 named Sales. It then starts one
 * service whose discovery entries for six service ids all point at that server. Both stay up for
 * the whole class, so documents archived in one test remain on the server. Tests that need a known
 * document archive one under a report id of their own through archiveReport. The helpers write
 * temporary files and wrap them as data handlers or file URLs for the request objects.
 */
package com.syvevan.services.example;

import com.mobius.contentserver.ContentServer;
import com.sun.net.httpserver.HttpServer;
import com.syvevan.mobius.view.core.archiving.PolicyBasedArchivingVersion;
import com.syvevan.mobius.view.core.archiving.exceptions.ArchiveWriteException;
import com.syvevan.mobius.view.core.archiving.pojos.*;
import com.syvevan.mobius.view.webtier.vdrnet.common.VdrUserInfo;
import com.syvevan.mobius.view.webtier.vdrnet.exceptions.archive.delete.ArchiveDeleteException;
import com.syvevan.mobius.view.webtier.vdrnet.exceptions.archive.migrate.ArchiveMigrateException;
import com.syvevan.mobius.view.webtier.vdrnet.pojos.archive.delete.*;
import com.syvevan.mobius.view.webtier.vdrnet.pojos.archive.lcupdate.ArchiveLCUpdateOptions;
import com.syvevan.mobius.view.webtier.vdrnet.pojos.archive.migrate.ArchiveMigrateOptions;
import com.syvevan.mobius.view.webtier.vdrnet.pojos.archive.migrate.ArchiveMigrateStatus;
import com.syvevan.mobius.view.webtier.vdrnet.pojos.archive.migrate.ArchiveMigrateStatusRequest;
import com.syvevan.mobius.view.webtier.vdrnet.pojos.dbxmlentities.*;
import com.syvevan.mobius.view.webtier.vdrnet.pojos.fti.*;
import com.syvevan.mobius.view.webtier.vdrnet.services.dbxmlentities.MobiusDBXmlService;
import com.syvevan.mobius.view.webtier.vdrnet.services.fti.MobiusFTIService;
import com.syvevan.services.mobius.common.pojo.NameValuePair;
import com.syvevan.services.mobius.common.repositories.info.GeneralRepositoryInfo;
import com.syvevan.services.rest.client.ArchiveWriteRestClient;
import com.syvevan.services.rest.client.RepositoriesRestClient;
import com.syvevan.services.rest.client.archive.delete.MobiusArchiveDeleteServiceRestClient;
import com.syvevan.services.rest.client.archive.migrate.MobiusArchiveMigrateServiceRestClient;
import com.syvevan.services.rest.client.archive.migrate.exceptions.ArchiveMigrationRequestFailedException;

import java.io.File;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import javax.activation.DataHandler;
import javax.activation.FileDataSource;
import javax.activation.URLDataSource;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import static org.junit.Assert.*;

/**
 * The content server clients, taken from the started example service, against the stand-in
 * content server that discovery points them at.
 */
public class ContentServerClientsTest {

    /**
     * A class rule makes one folder for all tests, deleted after the last one, so files written by
     * earlier tests are still present later.
     */
    @ClassRule
    public static TemporaryFolder folder = new TemporaryFolder();

    private static HttpServer contentServer;
    private static RunningService service;
    /**
     * One user info is shared by every delete, migrate, db xml and full text index call; its
     * recipient is set in start.
     */
    private static final VdrUserInfo USER = new VdrUserInfo();

    @BeforeClass
    public static void start() throws Exception {
        int port;
        // Binding port 0 lets the system pick a free port, and closing the socket right away frees
        // it for the content server to bind.
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        // The map is repository id to name, which repositoriesAreListed expects back as the only
        // entry.
        contentServer = ContentServer.start(port, Map.of("REPO1", "Sales"));
        List<String> properties = new ArrayList<>();
        // Each discovery id gets a single instance at index 0, so every client bean resolves to
        // this content server.
        for (String id : new String[]{"archivewrite", "mobiusarchivedelete", "mobiusarchivemigrate", "mobiusdbxmlentities", "mobiusftindexes", "repositories"}) {
            properties.add("spring.cloud.discovery.client.simple.instances." + id + "[0].uri=http://localhost:" + port);
        }
        // The service starts after the content server, so the discovery URIs already answer when
        // the beans are built.
        service = new RunningService(properties.toArray(new String[0]));
        USER.setRecipient("admin");
    }

    @AfterClass
    public static void stop() {
        // The service is closed before the server is stopped; stop(0) waits no seconds for open
        // exchanges.
        service.close();
        contentServer.stop(0);
    }

    /**
     * Beans come from the running service's context, so the clients have the discovery and
     * settings the service gave them.
     */
    private static <T> T bean(Class<T> type) {
        return service.context.getBean(type);
    }

    private static String file(String name, String text) throws Exception {
        File file = new File(folder.getRoot(), name);
        // The file is overwritten if it already exists, and the returned URI string is used both
        // as a content URL and as a line inside a list file.
        Files.write(file.toPath(), text.getBytes());
        return file.toURI().toString();
    }

    private static DataHandler content(String text) throws Exception {
        // The file name comes from the text's hash code, so equal texts rewrite the same file with
        // the same bytes; the URI string is turned back into a File for the data source.
        return new DataHandler(new FileDataSource(new File(new java.net.URI(file(text.hashCode() + ".txt", text)))));
    }

    private static InputSourceWithMetadata streamed(String report, String text) throws Exception {
        InputSourceWithMetadata source = new InputSourceWithMetadata();
        source.setDocumentClassId(report);
        source.setContent(content(text));
        // The single metadata pair makes the source valid; archiveWriteChecksItsInputFirst clears
        // it to get an invalid one.
        source.getMetadata().add(new NameValuePair("author", "ann"));
        return source;
    }

    /**
     * The object passed in is filled and returned, so a caller can still add a control file
     * afterwards.
     */
    private static InputSourceWithPolicy policySource(InputSourceWithPolicy source, String report, String text) throws Exception {
        source.setDocumentClassId(report);
        source.setContent(content(text));
        source.getPolicies().add("POLICY1");
        return source;
    }

    private static ArchiveStatusRequest statusRequest(String id) {
        ArchiveStatusRequest request = new ArchiveStatusRequest();
        request.setRequestId(id);
        return request;
    }

    @Test
    public void archiveWithMetadataStreamsAndUrls() throws Exception {
        ArchiveWriteRestClient client = bean(ArchiveWriteRestClient.class);
        // Two streamed sources go in one call, and the first status lists both document ids, so
        // one request covers the whole batch.
        List<ArchiveWriteStatus> streamed = client.archiveWithMetadata(
                Arrays.asList(streamed("INVOICES", "first"), streamed("INVOICES", "second")), "REPO1", new ArchiveOptions(), null, null);
        assertEquals(2, streamed.get(0).getDocumentIds().size());
        // The request id from the write looks up its status, which the server reports as
        // COMPLETED; the enhanced status gives back the same document ids.
        assertEquals("COMPLETED", client.getCreateArchiveStatus(statusRequest(streamed.get(0).getRequestId()), "REPO1").getStatus());
        assertEquals(streamed.get(0).getDocumentIds(),
                client.getCreateArchiveStatusEnhanced(statusRequest(streamed.get(0).getRequestId()), "REPO1").getDocumentIds());

        InputSourceWithMetadata linked = new InputSourceWithMetadata();
        // This source carries a file URL instead of a data handler, and it still yields one
        // document.
        linked.setContentURL(file("linked.txt", "linked content"));
        linked.setDocumentClassId("INVOICES");
        linked.getMetadata().add(new NameValuePair("author", "bob"));
        assertEquals(1, client.archiveWithMetadata(List.of(linked), "REPO1", new ArchiveOptions(), null, null).get(0).getDocumentIds().size());

        InputSourceWithMultiMetadata multi = new InputSourceWithMultiMetadata();
        // One multi-metadata request carries a streamed source with a policy and another carries
        // only the URL source; each returns one document id.
        multi.setInputSourceWithMetadata(List.of(streamed("LETTERS", "third")));
        multi.setPolicies(List.of("POLICY1"));
        assertEquals(1, client.archiveWithMultiMetadata(multi, "REPO1", new ArchiveOptions(), null).getDocumentIds().size());
        InputSourceWithMultiMetadata multiLinked = new InputSourceWithMultiMetadata();
        multiLinked.setInputSourceWithMetadata(List.of(linked));
        assertEquals(1, client.archiveWithMultiMetadata(multiLinked, "REPO1", new ArchiveOptions(), null).getDocumentIds().size());

        try {
            // The server has no such request id and answers 404, and the client raises an
            // exception whose message quotes the status code.
            client.getCreateArchiveStatus(statusRequest("AW-99999"), "REPO1");
            fail();
        } catch (com.syvevan.services.mobius.common.exception.RequestFailedException expected) {
            assertTrue(expected.getMessage().contains("'404'"));
        }
    }

    @Test
    public void archiveWithPoliciesAndListFiles() throws Exception {
        ArchiveWriteRestClient client = bean(ArchiveWriteRestClient.class);
        InputSourceWithPolicyRequest request = new InputSourceWithPolicyRequest();
        InputSourceWithPolicy withControlFile = policySource(new InputSourceWithPolicy(), "STATEMENTS", "statement 1");
        // The first source has its own control file and the request also has a shared one, and V2
        // returns one status per source, two here.
        withControlFile.setControlFile(content("<control/>"));
        request.getInputSources().add(withControlFile);
        request.getInputSources().add(policySource(new InputSourceWithPolicy(), "STATEMENTS", "statement 2"));
        request.setControlFile(content("<shared/>"));
        assertEquals(2, client.archiveWithPolicy(request, "REPO1", new ArchiveOptions(), PolicyBasedArchivingVersion.ARCHIVE_WRITE_POLICY_JSON_V2).size());

        InputSourceWithPolicyRequest v3 = new InputSourceWithPolicyRequest();
        // The V3 source is given by URL with its original file name, and its control file is read
        // through a URL data source.
        InputSourceWithPolicyV3 linked = new InputSourceWithPolicyV3();
        linked.setDocumentClassId("STATEMENTS");
        linked.setContentURL(file("statement.txt", "statement 3"));
        linked.setOriginalFilename("statement.txt");
        linked.getPolicies().add("POLICY1");
        linked.setControlFile(new DataHandler(new URLDataSource(new java.net.URL(file("control.xml", "<control/>")))));
        v3.getInputSources().add(linked);
        assertEquals(1, client.archiveWithPolicy(v3, "REPO1", new ArchiveOptions(), PolicyBasedArchivingVersion.ARCHIVE_WRITE_POLICY_JSON_V3).size());

        ArchiveListFileRequest listFiles = new ArchiveListFileRequest();
        // The inner calls write a.txt and b.txt first, and the list file then holds their two
        // URLs, one per line, which gives two document ids in the first status.
        listFiles.getListFileUrls().add(file("list.txt", file("a.txt", "a") + "\n" + file("b.txt", "b") + "\n"));
        assertEquals(2, client.archiveWithListFile(listFiles, "REPO1", new ArchiveOptions()).get(0).getDocumentIds().size());
    }

    @Test
    public void archiveWriteChecksItsInputFirst() throws Exception {
        ArchiveWriteRestClient client = bean(ArchiveWriteRestClient.class);
        InputSourceWithMetadata noMetadata = streamed("R", "x");
        noMetadata.getMetadata().clear();
        InputSourceWithPolicyRequest noPolicies = new InputSourceWithPolicyRequest();
        noPolicies.getInputSources().add(new InputSourceWithPolicy());
        ArchiveListFileRequest noListFiles = new ArchiveListFileRequest();
        // Each call must raise ArchiveWriteException. The six inputs are an empty source list, a
        // source without metadata, a multi request without sources, a blank policy source, a list
        // request without URLs and an empty status id.
        for (ArchiveWriteCall call : new ArchiveWriteCall[]{
                () -> client.archiveWithMetadata(List.of(), "REPO1", new ArchiveOptions(), null, null),
                () -> client.archiveWithMetadata(List.of(noMetadata), "REPO1", new ArchiveOptions(), null, null),
                () -> client.archiveWithMultiMetadata(new InputSourceWithMultiMetadata(), "REPO1", new ArchiveOptions(), null),
                () -> client.archiveWithPolicy(noPolicies, "REPO1", new ArchiveOptions(), PolicyBasedArchivingVersion.ARCHIVE_WRITE_POLICY_JSON_V2),
                () -> client.archiveWithListFile(noListFiles, "REPO1", new ArchiveOptions()),
                () -> client.getCreateArchiveStatus(statusRequest(""), "REPO1")}) {
            try {
                call.run();
                fail();
            } catch (ArchiveWriteException expected) {
            }
        }
        try {
            // On this client deleteArchive by id list raises NotImplementedException.
            client.deleteArchive(List.of("x"));
            fail();
        } catch (sun.reflect.generics.reflectiveObjects.NotImplementedException expected) {
        }
    }

    /**
     * A functional interface whose run may throw checked exceptions, which Runnable does not
     * allow, so the client calls fit into one array of lambdas.
     */
    interface ArchiveWriteCall {
        void run() throws Exception;
    }

    private static String archiveReport(String report) throws Exception {
        // Archives one streamed document under the given report and returns its first document id,
        // giving a test a version that surely exists on the server.
        return bean(ArchiveWriteRestClient.class).archiveWithMetadata(List.of(streamed(report, "content of " + report)),
                "REPO1", new ArchiveOptions(), null, null).get(0).getDocumentIds().get(0);
    }

    @Test
    public void archiveDeletionRemovesStoredVersions() throws Exception {
        String version = archiveReport("TO_DELETE");
        MobiusArchiveDeleteServiceRestClient client = bean(MobiusArchiveDeleteServiceRestClient.class);
        ArchiveDeleteRequest request = new ArchiveDeleteRequest();
        request.setReportId("TO_DELETE");
        // One version exists and the other is expected to be unknown. The overall status is
        // COMPLETED_WITH_ERRORS, with one entry per version in the order they were asked: DELETED,
        // then NOT_FOUND.
        request.setVersionIds(List.of(version, "DOC-00000"));
        ArchiveDeleteStatus status = client.deleteArchive("REPO1", USER, new ArchiveDeleteOptions(), List.of(request));
        assertEquals("COMPLETED_WITH_ERRORS", status.getStatus());
        assertEquals("DELETED", status.getDeletedArchives().get(0).getStatus());
        assertEquals("NOT_FOUND", status.getDeletedArchives().get(1).getStatus());

        ArchiveDeleteStatusRequest statusRequest = new ArchiveDeleteStatusRequest();
        statusRequest.setRequestId(status.getStatusId());
        // Looking the status up by its id returns the same two entries.
        assertEquals(2, client.getDeleteArchiveStatus("REPO1", USER, statusRequest).getDeletedArchives().size());
        // A blank request id makes the client raise ArchiveDeleteException.
        statusRequest.setRequestId(" ");
        try {
            client.getDeleteArchiveStatus("REPO1", USER, statusRequest);
            fail();
        } catch (ArchiveDeleteException expected) {
        }
    }

    @Test
    public void migrationsAndLifecycleUpdates() throws Exception {
        String version = archiveReport("TO_MIGRATE");
        MobiusArchiveMigrateServiceRestClient client = bean(MobiusArchiveMigrateServiceRestClient.class);
        ArchiveMigrateOptions options = new ArchiveMigrateOptions();
        options.setReportID("TO_MIGRATE");
        ArchiveMigrateStatus migrated = client.migrate("REPO1", USER, options);
        assertEquals("COMPLETED", migrated.getOverallStatus());
        // TO_MIGRATE is archived only in this test, so the processed versions are exactly the one
        // archived above.
        assertEquals(List.of(version), migrated.getStatusOfReport().get(0).getProcessedVersions());

        ArchiveLCUpdateOptions update = new ArchiveLCUpdateOptions();
        update.setReportId("TO_MIGRATE");
        // A RECALL lifecycle update returns its own status id, and the status found under that id
        // counts one pre-processed version.
        update.setMigrationAction(ArchiveLCUpdateOptions.MigrationAction.RECALL);
        ArchiveMigrateStatus updated = client.lcUpdate("REPO1", USER, update);
        ArchiveMigrateStatusRequest statusRequest = new ArchiveMigrateStatusRequest();
        statusRequest.setStatusId(updated.getStatusId());
        assertEquals(Integer.valueOf(1), client.getMigrateStatus("REPO1", USER, statusRequest).getStatusOfReport().get(0).getPreProcessedCount());
        // A reply with no JSON body ends in the exception that carries the status.
        statusRequest.setStatusId("NO_SUCH_STATUS");
        try {
            client.getMigrateStatus("REPO1", USER, statusRequest);
            fail();
        } catch (ArchiveMigrationRequestFailedException expected) {
            assertTrue(expected.getMessage().contains("'404'"));
        }

        // A report with no versions ends in ArchiveMigrateException, and its message names the
        // report and the repository.
        options.setReportID("NO_SUCH_REPORT");
        try {
            client.migrate("REPO1", USER, options);
            fail();
        } catch (ArchiveMigrateException expected) {
            assertEquals("Migration failed: report 'NO_SUCH_REPORT' has no versions in REPO1", expected.getMessage());
        }
    }

    @Test
    public void dbXmlIsProcessedWithItsLog() throws Exception {
        MobiusDBXmlService client = bean(MobiusDBXmlService.class);
        MobiusDBXmlRequest request = new MobiusDBXmlRequest();
        // Two child elements give "Processed 2 entities", and the one-element external file below
        // gives 1.
        request.setContent("<entities><user/><group/></entities>");
        MobiusDBXmlOptions options = new MobiusDBXmlOptions();
        MobiusDBXmlStatus status = client.processXml("REPO1", USER, request, options);
        assertEquals("Processed 2 entities", status.getMessage());

        // The result looked up by status id holds the operation status, the server log and the
        // submitted XML unchanged.
        MobiusDBXmlResult result = client.getStatus("REPO1", USER, status.getStatusId());
        assertEquals("COMPLETED", result.getOperationStatus().getStatus());
        assertTrue(result.getServerLogs().contains("Processed entity group"));
        assertEquals(request.getContent(), result.getMobiusDbXml());

        MobiusDBXmlJsonRequest external = new MobiusDBXmlJsonRequest();
        external.setContentUrl(file("db.xml", "<entities><user/></entities>"));
        assertEquals("Processed 1 entities", client.processExternalXmlFile("REPO1", USER, external, options).getMessage());
        // Malformed XML is reported as a FAILED status, not as an exception.
        request.setContent("<broken");
        assertEquals("FAILED", client.processXml("REPO1", USER, request, options).getStatus());
    }

    @Test
    public void fullTextIndexRequests() throws Exception {
        // Two documents under INDEXED make the document count 2.
        archiveReport("INDEXED");
        archiveReport("INDEXED");
        MobiusFTIService client = bean(MobiusFTIService.class);
        FTIDescriptor descriptor = new FTIDescriptor();
        descriptor.setReportId("INDEXED");
        descriptor.setOperation(FTIDescriptor.FTIOperations.ADD);
        String added = client.addOrModifyIndexes("REPO1", descriptor, USER).getStatusId();
        assertEquals(2, client.getDocumentCountInfo("REPO1", descriptor, USER).getDocumentCount());
        assertEquals("ADD", client.getStatusDetail("REPO1", added, USER).getOperation());

        FTIConstraints constraints = new FTIConstraints();
        constraints.setReportId("INDEXED");
        // At this point only the ADD request exists for INDEXED, so one status matches and
        // cancelling it reports CANCELLED.
        assertEquals(1, client.getStatuses("REPO1", constraints, USER).getResults().size());
        assertEquals("CANCELLED", client.cancelFTIProcess("REPO1", constraints, USER).getResults().get(0).getStatus());

        descriptor.setOperation(FTIDescriptor.FTIOperations.DELETE);
        String deleted = client.deleteIndexes("REPO1", descriptor, USER).getStatusId();
        assertEquals("DELETE", client.getStatusDetail("REPO1", deleted, USER).getOperation());
        // The descriptor still says DELETE, and passing it to addOrModifyIndexes raises
        // FTIException.
        try {
            client.addOrModifyIndexes("REPO1", descriptor, USER);
            fail();
        } catch (com.syvevan.mobius.view.webtier.vdrnet.exceptions.fti.FTIException expected) {
        }
    }

    @Test
    public void repositoriesAreListed() {
        RepositoriesRestClient client = bean(RepositoriesRestClient.class);
        List<GeneralRepositoryInfo> repositories = client.getRepositoryList();
        assertEquals(1, repositories.size());
        assertEquals("REPO1", repositories.get(0).getRepositoryId());
        assertEquals("Sales", repositories.get(0).getRepositoryName());
        try {
            // On this client getRepositoryInfo raises NotImplementedException.
            client.getRepositoryInfo("REPO1");
            fail();
        } catch (sun.reflect.generics.reflectiveObjects.NotImplementedException expected) {
        }
    }
}
