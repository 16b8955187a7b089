/*
 * Tests that create enterprise document ids with each kind of factory, parse them back and check
 * their signatures. parse hands an id to the first factory that offers a parser for it, so factory
 * order decides which format wins. The later tests set JVM-wide system properties and static key
 * data that are never restored, so they share state with any other test that reads them.
 */
package com.syvevan.services.mobius.common;

import com.syvevan.services.config.sections.LocalFileStorage;
import com.syvevan.services.mobius.common.docid.EnterpriseDocumentIdConfig;
import com.syvevan.services.mobius.common.docid.IDocIdFactory;
import com.syvevan.services.mobius.common.docid.IDocIdParser;
import com.syvevan.services.mobius.common.docid.digest.DigestedIdFactory;
import com.syvevan.services.mobius.common.docid.util.BlowFishUtil;
import com.syvevan.services.mobius.common.docid.util.HashUtil;
import com.syvevan.services.mobius.common.docid.util.MessageDigestUtil;
import com.syvevan.services.mobius.common.pojo.AdapterDocumentId;
import com.syvevan.services.mobius.common.pojo.EnterpriseDocumentId;
import com.syvevan.services.mobius.common.pojo.NameValuePair;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import static org.junit.Assert.*;

public class DocumentIdTest {

    private static final String KEY = "0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ+/";

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * The arguments alternate name, value. An odd count throws at pairs[i + 1].
     */
    private static AdapterDocumentId adapter(String... pairs) {
        List<NameValuePair> list = new ArrayList<>();
        for (int i = 0; i < pairs.length; i += 2) {
            list.add(new NameValuePair(pairs[i], pairs[i + 1]));
        }
        return new AdapterDocumentId(list);
    }

    /**
     * Each factory is asked in list order. The first non-null parser parses the id, passed as both
     * arguments, and if no factory claims the id the test fails.
     */
    private static EnterpriseDocumentId parse(List<IDocIdFactory> factories, String id) {
        for (IDocIdFactory factory : factories) {
            IDocIdParser parser = factory.getParser(id);
            if (parser != null) {
                return parser.parseDocumentId(id, id);
            }
        }
        throw new AssertionError("no parser for " + id);
    }

    @Test
    public void digestedIdsWithoutSignature() {
        DigestedIdFactory factory = new DigestedIdFactory();
        // This factory is built without a key and given repo1 as the repository.
        String id = factory.createId(adapter("tcicryptoversion", "1.0", "report", "R1"), "repo1");
        EnterpriseDocumentId parsed = parse(List.of(factory), id);
        assertEquals("repo1", parsed.getRepositoryId());
        assertTrue(parsed.isValid());
        // The id string is kept: it is the hash when hashing fails.
        parsed.setAdapterDocId(null);
        assertEquals(id, parsed.getHashCode());
        // An id whose last value is empty.
        assertEquals(List.of(new NameValuePair("abc", "")), MessageDigestUtil.convertdocIDToArray("3.abc0."));
    }

    @Test
    public void signedIdsAreCreatedParsedAndChecked() throws Exception {
        File lookup = folder.newFile("repositories.properties");
        Files.write(lookup.toPath(), "sales=REPO-7\n".getBytes());
        // The lookup file maps "sales" to REPO-7. The id created below names Sales, and the test
        // expects REPO-7.
        System.setProperty("mobius.repositories.file", lookup.getPath());
        EnterpriseDocumentIdConfig config = new EnterpriseDocumentIdConfig((KEY + "\0").getBytes());
        // init must run before the factories are fetched.
        config.init();
        // Indexes 1 and 2 are used below for the other id formats.
        List<IDocIdFactory> factories = config.getAllDocIdFactories();

        AdapterDocumentId document = adapter("tcicryptoversion", "1.0", "report", "R1", "version", "2");
        String digested = config.getDocIdFactory().createId(document, "repo1");
        EnterpriseDocumentId parsed = parse(factories, digested);
        assertEquals("repo1", parsed.getRepositoryId());
        assertTrue(parsed.isValid());
        // Values are length-prefixed, so "2.R1" is the two-character value R1. Swapping it for R2
        // keeps the layout but must fail validation.
        assertFalse(parse(factories, digested.replace("2.R1", "2.R2")).isValid());
        // Parsing the same id twice gives the same hash.
        assertEquals(parse(factories, digested).getHashCode(), parsed.getHashCode());
        // trim removes the tcicryptoversion pair, as the expected adapter shows.
        parsed.trim();
        assertEquals(adapter("report", "R1", "version", "2"), parsed.getAdapterDocId());

        // This id gets no repository argument, so its repository comes from the lookup file.
        String ddi = factories.get(1).createId(adapter("tcicryptoversion", "1.0.1", "repository", "Sales", "report", "R9"), null);
        EnterpriseDocumentId ddiParsed = parse(factories, ddi);
        assertEquals("REPO-7", ddiParsed.getRepositoryId());
        assertTrue(ddiParsed.isValid());

        String blowfish = factories.get(2).createId(adapter("report", "R1", "section", "A"), "repo2");
        EnterpriseDocumentId blowfishParsed = parse(factories, blowfish);
        assertEquals("repo2", blowfishParsed.getRepositoryId());
        assertEquals("R1", blowfishParsed.getAdapterDocId().getNameValuePair("report").getKeyValue());
        assertTrue(blowfishParsed.isValid());
        assertFalse(parse(factories, blowfish.replace("[R1]", "[R2]")).isValid());
        // There is no version pair here, so trim leaves both pairs.
        blowfishParsed.trim();
        assertEquals(adapter("report", "R1", "section", "A"), blowfishParsed.getAdapterDocId());
    }

    @Test
    public void keysComeFromTheSecurityKeysFolder() throws Exception {
        // mobius.home is set before init so the keys folder resolves to config/seckeys under the
        // temporary root.
        System.setProperty("mobius.home", folder.getRoot().getPath());
        LocalFileStorage.init();
        Path keys = LocalFileStorage.getSecurityKeysFolderPath();
        assertEquals(folder.getRoot().toPath().resolve("config/seckeys"), keys);
        Files.createDirectories(keys);
        Files.write(keys.resolve("docIdCryptoKeyFile"), KEY.getBytes());
        // Both utilities hold their key data statically. It is reset to null after the key file is
        // written.
        MessageDigestUtil.setCryptoKeyData(null);
        BlowFishUtil.setCryptoKeyData(null);

        List<NameValuePair> pairs = Arrays.asList(new NameValuePair("report", "R1"), new NameValuePair("page", "3"));
        String id = MessageDigestUtil.getEntDocumentId(pairs, true);
        assertTrue(MessageDigestUtil.validateDocID(MessageDigestUtil.convertdocIDToArray(id)));
        // "1.3" is the one-character page value 3. Making it 4 must fail validation.
        assertFalse(MessageDigestUtil.validateDocID(MessageDigestUtil.convertdocIDToArray(id.replace("1.3", "1.4"))));

        BlowFishUtil.setCryptoKeyData(null);
        String signature = BlowFishUtil.createSignature(new AdapterDocumentId(pairs));
        // Decrypting gives the values joined in order: R1 then 3 gives R13.
        assertEquals("R13", BlowFishUtil.decryptData(signature));

        // The same inputs give the same hash, while a different second argument changes it.
        assertEquals(HashUtil.hashDocId(pairs, "a"), HashUtil.hashDocId(pairs, "a"));
        assertNotEquals(HashUtil.hashDocId(pairs, "a"), HashUtil.hashDocId(pairs, "b"));
    }
}
