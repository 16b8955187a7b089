/*
 * Reads a secret key as the first line of a file, located by a configured filename given either as
 * a classpath: location or as a plain filesystem path. Read and lookup failures are logged and
 * yield an empty string. A null filename instead throws IllegalArgumentException.
 */
package com.syvevan.services.toolkit;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Optional;
import java.util.stream.Stream;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.util.ResourceUtils;

public class SecretKeyProvider {

    private static final Logger LOGGER = LoggerFactory.getLogger(SecretKeyProvider.class);

    public String getSecretKeyFromVault(final String filename) {
        String secretKey = "";
        try {
            final String secretKeyFileNameAndLocation = getPathToSecretFile(filename);
            final Path path;

            // ResourceUtils.getFile resolves classpath: locations to a file and throws
            // FileNotFoundException when the resource is not a plain file; the outer catch handles
            // it.
            if (secretKeyFileNameAndLocation.startsWith(ResourceUtils.CLASSPATH_URL_PREFIX)) {
                path = Paths.get(ResourceUtils.getFile(secretKeyFileNameAndLocation).toURI());
            } else {
                path = Paths.get(secretKeyFileNameAndLocation);
            }
            try (Stream<String> lines = Files.lines(path)) {
                // Only the first line is used, and an empty file raises an IOException that is
                // logged, leaving the key empty.
                secretKey = lines.findFirst().orElseThrow(() -> new IOException("Secret key tampered"));
            } catch (final IOException e) {
                LOGGER.error("File Path mismatch", e);
            }
        } catch (final IOException e) {
            LOGGER.error("File Path mismatch", e);
        }
        return secretKey;
    }

    /**
     * Returns the filename unchanged, with no directory prepended and no existence check.
     */
    public String getPathToSecretFile(final String filename) {
        return Optional.ofNullable(filename)
            .orElseThrow(() -> new IllegalArgumentException("Set encryption.filename in your property file"));
    }
}
