/*
 * Runs the interactive configuration tool end to end. Each call to run feeds scripted answers
 * through a dumb JLine terminal built on in-memory streams and captures everything the tool
 * prints. The tool stores its YAML under a temporary folder, and it finds that file through a
 * property in a mock environment. Tests then check the printed text and the stored YAML. Every run
 * in a test gives the cypher the same key file path, and the started service gets that path too,
 * so all of them read values encrypted in earlier runs.
 */
package com.syvevan.services.example;

import com.syvevan.services.common.cli.config.CliConfigService;
import com.syvevan.services.common.cli.config.store.YamlConfigStore;
import com.syvevan.services.common.cli.config.utils.CliPromptHelper;
import com.syvevan.services.common.encryption.jasypt.EncryptionProperties;
import com.syvevan.services.common.encryption.jasypt.JasyptCypher;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.jline.reader.LineReaderBuilder;
import org.jline.terminal.Terminal;
import org.jline.terminal.TerminalBuilder;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.springframework.mock.env.MockEnvironment;

import static org.junit.Assert.*;

/**
 * The configuration tool driven through a JLine terminal over piped streams, on the example's
 * settings (MailSettings: option 1, AccountSettings: option 2).
 */
public class ConfigToolTest {

    /**
     * JUnit gives each test a new folder and deletes it afterwards, so every test starts with no
     * YAML and no key file.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private File yaml;
    private String secret;

    @Before
    public void files() {
        // Only the path is set here; the file exists only after the tool saves something, which
        // listsTheConfigurationsAndQuits relies on.
        yaml = new File(folder.getRoot(), "config/application.yaml");
        // One key file path per test, shared by every run and by the service that is started in
        // singleSetViewUnsetAndReadBackByTheService.
        secret = new File(folder.getRoot(), "secret.sec").getPath();
    }

    /** Answers the prompts with the given lines and returns what the tool printed. */
    private String run(String... lines) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // The answers are joined with newlines and one more is appended, so the last answer is
        // also a complete line: run("2", "L", "*") feeds "2\nL\n*\n".
        Terminal terminal = TerminalBuilder.builder().system(false).dumb(true)
                .streams(new ByteArrayInputStream((String.join("\n", lines) + "\n").getBytes(StandardCharsets.UTF_8)), out)
                .build();
        JasyptCypher cypher = new JasyptCypher(new EncryptionProperties(secret, null));
        cypher.pbeStringEncryptor();
        CliPromptHelper helper = new CliPromptHelper(LineReaderBuilder.builder().terminal(terminal).build(), terminal);
        MockEnvironment environment = new MockEnvironment().withProperty("asg.cli.config.location", yaml.getPath());
        // configure keeps reading answers until the session ends, either on "*" or when the input
        // runs out, and only then returns.
        new CliConfigService(new YamlConfigStore(environment), helper, cypher).configure();
        helper.close();
        // The captured text holds the prompts and menus as well as the tool's messages, which is
        // what the contains checks look for.
        return out.toString(StandardCharsets.UTF_8);
    }

    private String stored() throws Exception {
        // An empty string stands for a file that was never written, so the contains checks fail
        // instead of throwing.
        return yaml.exists() ? new String(Files.readAllBytes(yaml.toPath()), StandardCharsets.UTF_8) : "";
    }

    @Test
    public void listsTheConfigurationsAndQuits() throws Exception {
        String output = run("*");
        assertTrue(output.contains("1 - Mail server"));
        assertTrue(output.contains("2 - Service accounts"));
        assertFalse(yaml.exists());
    }

    @Test
    public void collectionAddListUpdateRemove() throws Exception {
        // Add: an empty key is refused, the secret is stored encrypted.
        run("2", "A", "", "alice", "250", "s3cret", "Y", "*");
        // The answers pick option 2, add, an empty key that is refused, key alice, quota 250,
        // secret s3cret, confirm and quit.
        assertTrue(stored().contains("name: \"alice\""));
        assertTrue(stored().contains("quota: 250"));
        assertTrue(stored().matches("(?s).*secret: \"ASG_ENC\\(.+\\)\".*"));
        // The full file is kept so a later update that keeps every value can be compared byte for
        // byte.
        String encrypted = stored();

        String listed = run("2", "L", "*");
        assertTrue(listed.contains("Secret : <<Hidden>>"));
        assertFalse(listed.contains("ASG_ENC"));

        // Update: Enter keeps the quota and the stored secret.
        run("2", "U", "alice", "", "", "Y", "*");
        // The file is unchanged even in the ciphertext, so keeping the secret with Enter does not
        // re-encrypt it.
        assertEquals(encrypted, stored());
        run("2", "U", "alice", "300", "", "Y", "*");
        assertTrue(stored().contains("quota: 300"));

        String removed = run("2", "R", "alice", "Y", "*");
        assertTrue(removed.contains("The configuration has been updated successfully."));
        assertFalse(stored().contains("alice"));
    }

    @Test
    public void emptyKeysAndInvalidNumbersAreAskedAgain() throws Exception {
        // The answers are an empty key, then bob, then "many", which is refused as a number, then
        // 7, an empty secret, and finally N, which declines the save.
        String output = run("2", "A", "", "bob", "many", "7", "", "N", "*");
        assertTrue(output.contains("Key field cannot be empty."));
        assertTrue(output.contains("Please enter a valid Input."));
        assertTrue(output.contains("The operation has been cancelled."));
    }

    @Test
    public void singleSetViewUnsetAndReadBackByTheService() throws Exception {
        // An empty answer at the first prompt keeps the host, which the view below shows as
        // localhost.
        run("1", "S", "", "587", "pw", "Y", "*");
        String viewed = run("1", "V", "*");
        assertTrue(viewed.contains("Host : localhost"));
        assertTrue(viewed.contains("Port : 587"));
        assertTrue(viewed.contains("Password : <<Hidden>>"));

        try (RunningService service = new RunningService("asg.encryption.filename=" + secret,
                "spring.config.additional-location=file:" + yaml.getPath())) {
            assertEquals("pw", service.context.getEnvironment().getProperty("example.mail.password"));
            assertEquals("587", service.context.getEnvironment().getProperty("example.mail.port"));
        }

        // Unset asks only for a confirmation and drops the whole mail section.
        run("1", "U", "Y", "*");
        assertFalse(stored().contains("mail"));
        assertTrue(run("1", "V", "*").contains("There are no existing configurations."));
    }

    @Test
    public void endOfInputEndsTheSession() throws Exception {
        String output = run("2");
        // A limit of -1 keeps trailing empty pieces, so pieces minus one counts the menus shown.
        // "xMy" split on "M" gives two pieces, meaning one menu, so the tool stopped when input
        // ended after "2".
        assertEquals(1, output.split("List of Actions Available", -1).length - 1);
    }
}
