/*
 * Most tests share one Spring Boot context on a random port, configured by the annotation's
 * properties, some of them under old names such as executor.pool-size and
 * security.unsecured.enabled. Before that context is built, the static block writes a key file and
 * encrypted system properties, which the context is expected to decrypt. Tests then read beans
 * from the context or call it over HTTP through ServiceClient, covering beans, JSON resources,
 * exception mapping, configured servlet filters, property migration and decryption, executor
 * propagation, validation and schema patching. startsWithJerseyLoggingOff starts a second,
 * separate instance.
 */
package com.syvevan.services.example;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.syvevan.services.common.encryption.blowfish.BlowfishCypher;
import com.syvevan.services.common.encryption.jasypt.EncryptionProperties;
import com.syvevan.services.common.encryption.jasypt.JasyptCypher;
import com.syvevan.services.common.exceptions.InternalErrorException;
import com.syvevan.services.common.exceptions.NotFoundException;
import com.syvevan.services.common.executors.AsgExecutor;
import com.syvevan.services.common.predef.ThreadLocalMemo;
import com.syvevan.services.common.security.AsgSubject;
import com.syvevan.services.common.validation.PortNumber;
import com.syvevan.services.common.validation.conditions.ConditionalValidation;
import com.syvevan.services.common.validation.conditions.IfEnabled;
import com.syvevan.services.toolkit.validation.AsgValidatorFactory;

import java.io.File;
import java.net.http.HttpResponse;
import java.nio.file.Files;
import java.util.Map;
import java.util.Optional;

import javax.validation.ValidationException;
import javax.validation.constraints.NotNull;

import org.hibernate.validator.group.GroupSequenceProvider;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.web.server.LocalServerPort;
import org.springframework.context.ApplicationContext;
import org.springframework.core.env.Environment;
import org.springframework.test.context.junit4.SpringRunner;

import static org.junit.Assert.*;

/**
 * The example service started with old property names, encrypted values, servlet filters from
 * configuration and the unsecured mode, and called over HTTP.
 */
@RunWith(SpringRunner.class)
@SpringBootTest(classes = ExampleApplication.class, webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT,
        properties = {
                "executor.pool-size=3",
                "security.unsecured.enabled=true",
                "asg.security.unsecured.username=tester",
                "asg.security.unsecured.tenant=t1",
                "asg.hidden.type=rest",
                "asg.service.content.buffer-length=1024",
                "server.filters.moved.filter-class=com.syvevan.services.toolkit.RedirectionFilter",
                "server.filters.moved.url-patterns=/old/*",
                "server.filters.moved.init-parameters.from=/old/(.*)",
                "server.filters.moved.init-parameters.to=/rest/greetings/$1",
                "server.filters.alias.filter-class=com.syvevan.services.toolkit.ForwardingFilter",
                "server.filters.alias.url-patterns=/hello/*",
                "server.filters.alias.init-parameters.from=/hello/(.*)",
                "server.filters.alias.init-parameters.to=/rest/greetings/$1"})
public class ServiceStartTest {

    // Set once by the static block and later compared with the filename the context bound.
    static final String SECRET_FILE;
    static {
        // The static initializer runs when the class loads, before SpringRunner builds the
        // context, so these system properties are already present when the environment is read.
        try {
            // A new temporary directory on each run gives a key file that no earlier run wrote.
            File secret = new File(Files.createTempDirectory("secret").toFile(), "secret.sec");
            SECRET_FILE = secret.getPath();
            // pbeStringEncryptor() is called before encrypting; the same file path then reaches
            // the context through encryption.filename, which the test at the encryption check
            // expects to be bound.
            JasyptCypher jasypt = new JasyptCypher(new EncryptionProperties(SECRET_FILE, null));
            jasypt.pbeStringEncryptor();
            System.setProperty("encryption.filename", SECRET_FILE);
            // The Jasypt value is wrapped in ASG_ENC(...) and the Blowfish value in ENC(...); the
            // environment is expected to return both in plain text.
            System.setProperty("example.jasypt", "ASG_ENC(" + jasypt.encrypt("jasypt secret") + ")");
            System.setProperty("example.blowfish", "ENC(" + new BlowfishCypher(SECRET_FILE).encrypt("blowfish secret") + ")");
        } catch (Exception e) {
            // A static initializer cannot throw checked exceptions, so failure is rethrown
            // unchecked and the class fails to load.
            throw new IllegalStateException(e);
        }
    }

    // Injected by SpringRunner with the random port the shared context's server bound.
    @LocalServerPort
    private int port;

    @Autowired
    private ApplicationContext context;

    // A new client for each call, always pointed at the shared context's port.
    private ServiceClient client() {
        return new ServiceClient(port);
    }

    @Test
    public void contextHasTheToolkitBeans() {
        // containsBean checks by name, so renaming any of these toolkit beans breaks this test
        // even if its type is still registered.
        for (String bean : new String[]{"asgObjectMapper", "asgExecutor", "threadScope", "asgSubject",
                "asgSecurityContext", "asgValidatorFactory", "schemaPatchStore", "julSupport", "client"}) {
            assertTrue(bean, context.containsBean(bean));
        }
    }

    @Test
    public void resourcesAreServedAsJsonWithIsoDates() throws Exception {
        HttpResponse<String> response = client().get("/rest/greetings/world");
        assertEquals(200, response.statusCode());
        JsonNode body = new ObjectMapper().readTree(response.body());
        assertEquals("Hello, world", body.get("message").asText());
        assertEquals("tester", body.get("user").asText());
        assertEquals("t1", body.get("tenant").asText());
        // Expects an ISO-8601 timestamp with milliseconds and either Z or a ±hh:mm offset, such as
        // one ending in .123Z or .123+02:00, rather than a number.
        assertTrue(body.get("at").asText().matches("\\d{4}-\\d\\d-\\d\\dT\\d\\d:\\d\\d:\\d\\d\\.\\d{3}(Z|[+-]\\d\\d:\\d\\d)"));

        // /items/ comes from a RestResource mounted at its own root, and /adminrest/status comes
        // from an AdminResource. With asg.hidden.type=rest, /rest/hidden is expected not to return
        // the hidden resource's body.
        assertEquals("items", client().get("/items/").body());
        assertEquals("up", client().get("/adminrest/status").body());
        assertNotEquals("hidden", client().get("/rest/hidden").body());
        // The generated OpenAPI document is expected to list the greetings path with its template.
        assertTrue(client().get("/rest/openapi.json").body().contains("/greetings/{name}"));
    }

    @Test
    public void startsWithJerseyLoggingOff() throws Exception {
        // A separate instance with its own free port, so it runs beside the shared context without
        // clashing.
        try (RunningService service = new RunningService("logging.level.org.glassfish.jersey.logging=OFF")) {
            assertEquals(200, service.client.get("/rest/greetings/world").statusCode());
        }
    }

    @Test
    public void bufferLengthReachesJersey() {
        // Shows asg.service.content.buffer-length=1024 bound into the toolkit's properties bean.
        assertEquals(1024, context.getBean(com.syvevan.services.toolkit.AsgGenServiceProperties.class).getContent().getBufferLength());
    }

    @Test
    public void exceptionsMapToStatusAndMessage() throws Exception {
        // Pairs of path segment and expected status; "internal" has no case of its own in
        // ErrorsResource and reaches its default branch.
        String[][] expected = {{"notfound", "404"}, {"invalid", "400"}, {"unauthorized", "401"}, {"forbidden", "403"},
                {"conflict", "409"}, {"precondition", "412"}, {"required", "428"}, {"notimplemented", "501"},
                {"unavailable", "503"}, {"internal", "500"}};
        for (String[] kind : expected) {
            // Each call sends "|corr-kind." and the body is expected to hold it without the "|"
            // and the final ".", so "|corr-notfound." gives "corr-notfound".
            HttpResponse<String> response = client().get("/rest/errors/" + kind[0], "Request-id", "|corr-" + kind[0] + ".");
            assertEquals(kind[0], Integer.parseInt(kind[1]), response.statusCode());
            JsonNode body = new ObjectMapper().readTree(response.body());
            assertEquals("corr-" + kind[0], body.get("correlationId").asText());
        }
        JsonNode notFound = new ObjectMapper().readTree(client().get("/rest/errors/notfound").body());
        // NotFoundException(7, ...) is expected to render its code as "007", padded to three
        // digits.
        assertEquals("007", notFound.get("code").asText());
        assertEquals("no such item", notFound.get("message").asText());
        // The 30 given to ServiceNotAvailableException is expected as the Retry-After header.
        assertEquals(Optional.of("30"), client().get("/rest/errors/unavailable").headers().firstValue("Retry-After"));
        // A truncated JSON body POSTed to the echo endpoint is expected to give 400, not 500.
        assertEquals(400, client().send("/rest/errors", "{\"a\": ").statusCode());
    }

    @Test
    public void configuredServletFiltersRedirectAndForward() throws Exception {
        HttpResponse<String> redirect = client().get("/old/anna");
        assertEquals(302, redirect.statusCode());
        assertTrue(redirect.headers().firstValue("Location").get().endsWith("/rest/greetings/anna"));
        assertTrue(client().get("/hello/ben").body().contains("Hello, ben"));
    }

    @Test
    public void oldPropertyNamesAndEncryptedValuesTakeEffect() {
        // The old key executor.pool-size=3 is expected to set the executor's core pool size.
        assertEquals(3, context.getBean(AsgExecutor.class).getCorePoolSize());
        assertEquals(SECRET_FILE, context.getBean("encryptionProperties", EncryptionProperties.class).getFilename());
        Environment environment = context.getEnvironment();
        assertEquals("jasypt secret", environment.getProperty("example.jasypt"));
        assertEquals("blowfish secret", environment.getProperty("example.blowfish"));
    }

    @Test
    public void executorTasksSeeTheSubmittersScopedBeansAndStore() throws Exception {
        AsgSubject subject = context.getBean("asgSubject", AsgSubject.class);
        @SuppressWarnings("unchecked")
        ThreadLocalMemo<String, Object> store = context.getBean("threadStore", ThreadLocalMemo.class);
        // Puts tenant t1 into the store and sets the subject id on the test thread; the task runs
        // on an executor thread and is expected to see both, giving "submitter t1".
        store.importMemory(new ThreadLocalMemo.Memory<>(new java.util.HashMap<>(Map.of("tenant", Optional.of("t1")))));
        subject.setId("submitter");
        String seen = context.getBean(AsgExecutor.class).submit(() -> subject.getId() + " " + store.apply("tenant").get()).get();
        assertEquals("submitter t1", seen);
    }

    // 8080 passes @PortNumber, and 70000, above 65535, the largest TCP port, is expected to fail.
    public static class Port {
        @PortNumber
        int port;
        Port(int port) {
            this.port = port;
        }
    }

    // The provider decides the validation groups for each instance: url is @NotNull only in the
    // IfEnabled group, so a disabled Feature with a null url has no violations and an enabled one
    // has exactly one.
    @GroupSequenceProvider(Feature.Conditions.class)
    public static class Feature {
        boolean enabled;
        @NotNull(groups = IfEnabled.class)
        String url;

        public boolean isEnabled() {
            return enabled;
        }

        /**
         * The empty subclass names a concrete class, with Feature as its type argument, for the
         * GroupSequenceProvider annotation.
         */
        public static class Conditions extends ConditionalValidation<Feature> {
        }
    }

    @Test
    public void validatorChecksPortsAndConditions() {
        AsgValidatorFactory factory = context.getBean(AsgValidatorFactory.class);
        factory.getValidator().throwExceptionIfNotValid(new Port(8080));
        try {
            // throwExceptionIfNotValid raises ValidationException, whose message is expected to
            // name the failing field.
            factory.getValidator().throwExceptionIfNotValid(new Port(70000));
            fail();
        } catch (ValidationException expected) {
            assertTrue(expected.getMessage().contains("field port"));
        }
        Feature feature = new Feature();
        assertTrue(factory.getValidator().validate(feature).isEmpty());
        feature.enabled = true;
        assertEquals(1, factory.getValidator().validate(feature).size());
    }

    @Test
    public void oldSchemaVersionsArePatchedOnTheWayIn() throws Exception {
        ObjectMapper mapper = new ObjectMapper();
        // Version 1.0 is older than both patches, so colour becomes color and size defaults to 1;
        // version 2.0 gets only the 3.0 patch, and its size 4 stays.
        Map<?, ?> fromOne = mapper.readValue(client().send("/rest/settings", "{\"schemaVersion\":\"1.0\",\"colour\":\"red\"}").body(), Map.class);
        assertEquals(Map.of("color", "red", "size", 1), fromOne);
        Map<?, ?> fromTwo = mapper.readValue(client().send("/rest/settings", "{\"schemaVersion\":\"2.0\",\"color\":\"blue\",\"size\":4}").body(), Map.class);
        assertEquals(Map.of("color", "blue", "size", 4), fromTwo);
    }

    @Test
    public void processExceptionsBeansWrapUnexpectedExceptions() {
        // FlakyService carries @ProcessExceptions: its IllegalStateException is expected to arrive
        // wrapped in InternalErrorException as the cause, while NotFoundException passes through
        // as it is.
        TestResources.FlakyService service = context.getBean(TestResources.FlakyService.class);
        try {
            service.run("boom");
            fail();
        } catch (InternalErrorException expected) {
            assertTrue(expected.getCause() instanceof IllegalStateException);
        }
        try {
            service.run("notfound");
            fail();
        } catch (NotFoundException expected) {
        }
    }
}
