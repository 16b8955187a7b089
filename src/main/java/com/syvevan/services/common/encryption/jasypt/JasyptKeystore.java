/*
 * Supplies the password JasyptCypher uses, reading it from the first line of a text file and
 * creating that file with a random 35-character password when the file is missing. getPrimaryKey
 * is the entry point: it reads the file, or on NoSuchFileException calls generateKey. generateKey
 * makes any missing directories and the file, sets the file's permissions and writes the password.
 * An empty filePath yields a null key.
 */
package com.syvevan.services.common.encryption.jasypt;

import com.syvevan.services.common.encryption.AsgKeystore;
import com.syvevan.services.common.encryption.CypherException;
import com.syvevan.services.common.encryption.Key;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.NoSuchFileException;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.util.stream.IntStream;
import java.util.stream.Stream;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.util.ResourceUtils;

/**
 * {@link AsgKeystore} implementation based on the jasypt library.
 *
 */
public class JasyptKeystore implements AsgKeystore {

    private static final Logger LOG = LoggerFactory.getLogger(JasyptKeystore.class);

    private static final String UPPER_CASE_CHARS = "ABCDEFGHIJKLMNOPQRSTUVWXYZ";
    private static final String LOWER_CASE_CHARS = "abcdefghijklmnopqrstuvwxyz";
    private static final String NUMERALS = "0123456789";
    /**
     * Together with the three sets above, these characters form an 80-character alphabet (26 + 26
     * + 10 + 18) for generated passwords.
     */
    private static final String SPECIAL_CHARS = "!@#$%^&*_=+-/.?<>)";


    /**
     * This serves both as the file location and as the name given to each JasyptKey.
     */
    private String filePath;

    JasyptKeystore(String filePath) {
        this.filePath = filePath;
    }

    private static char[] generatePassword(int len) {
        SecureRandom random = new SecureRandom();
        char[] password = new char[len];
        String cumulative = UPPER_CASE_CHARS + LOWER_CASE_CHARS + NUMERALS + SPECIAL_CHARS;
        IntStream.range(0, len)
                .forEach(value -> password[value] = cumulative.charAt(random.nextInt(cumulative.length())));
        return password;
    }

    private static void writeToFile(JasyptKey jasyptKey) throws IOException {
        // setPrivilege runs on the file createFile already made. FileWriter then truncates it and
        // writes the key without a line break, so the first line getPrimaryKey reads is the whole
        // key.
        try (FileWriter writer = new FileWriter(setPrivilege(Paths.get(jasyptKey.getName()).toFile()))) {
            writer.write(jasyptKey.getKeyDataAsCharArray());
        }
    }

    private static File setPrivilege(File file) {
        // Each setter applies to the owner only. The checks short-circuit, so once one fails the
        // rest are not attempted, and the failure is only logged at debug level.
        if (!file.setExecutable(true) || !file.setReadable(true) || !file.setWritable(true)) {
            LOG.debug("Warning: Privilege for the folder access was not set properly!");
        }
        return file;
    }

    @Override
    public Key generateKey() throws CypherException {
        JasyptKey jasyptKey = new JasyptKey(generatePassword(35), filePath);
        try {
            createFile();
            writeToFile(jasyptKey);
        } catch (IOException ex) {
            throw new CypherException(ex);
        }
        return jasyptKey;
    }

    private void createFile() throws IOException {
        // The absolute form guarantees a parent directory even for a bare file name.
        Path keyPath = Paths.get(filePath).toAbsolutePath();
        if (!keyPath.getParent().toFile().exists()) {
            Files.createDirectories(keyPath.getParent());
        }
        if (!keyPath.toFile().exists()) {
            File file = new File(keyPath.getParent().toString(), keyPath.getFileName().toString());
            // A false result means the file already exists; this is logged and the file is used as
            // it is.
            if (!file.createNewFile()) {
                LOG.debug("File creation error {}", file);
            }
        }
    }

    @Override
    public Key getPrimaryKey() throws CypherException {
        Key jasyptKey = null;
        if (!filePath.isEmpty()) {
            // ResourceUtils also accepts classpath: and file: locations, and try-with-resources
            // closes the line stream. An empty file throws a CypherException here.
            try (Stream<String> lines = Files.lines(ResourceUtils.getFile(filePath).toPath())) {
                jasyptKey = new JasyptKey(lines.findFirst().orElseThrow(() -> new CypherException("Secret Key tampered")).toCharArray(), filePath);
            } catch (NoSuchFileException e) {
                LOG.info("File Not found so generating one");
                jasyptKey = generateKey();
            } catch (IOException e) {
                // Any other I/O failure is logged and rethrown as a CypherException, so no key is
                // generated.
                LOG.error("File Path mismatch", e);
                throw new CypherException(e);
            }
        }

        return jasyptKey;
    }


}
