/*
 * Stand-in for the content server's repository lookup, which DDIDocumentIdFactory loads by name.
 * The repository name-to-id table is read from a properties file (name=id): the file of the
 * system property mobius.repositories.file, by default repositories.properties in the mobius
 * config folder.
 */
package com.mobius.tcmservices.v2006_12.impl.config;

import com.syvevan.services.config.sections.LocalFileStorage;
import com.syvevan.services.mobius.common.docid.ddi.IRepositoryLookup;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

public class RepositoryLookup implements IRepositoryLookup {

    private long readAt = Long.MIN_VALUE;

    private Path file() {
        String file = System.getProperty("mobius.repositories.file");
        return file != null ? Paths.get(file) : LocalFileStorage.getMobiusConfigPath().resolve("repositories.properties");
    }

    private long lastModified() {
        try {
            return Files.exists(file()) ? Files.getLastModifiedTime(file()).toMillis() : 0;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    @Override
    public Map<String, String> getMap() {
        Map<String, String> map = new HashMap<>();
        readAt = lastModified();
        if (Files.exists(file())) {
            Properties table = new Properties();
            try (InputStream in = Files.newInputStream(file())) {
                table.load(in);
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
            table.stringPropertyNames().forEach(name -> map.put(name, table.getProperty(name)));
        }
        return map;
    }

    @Override
    public boolean changed() {
        return lastModified() != readAt;
    }
}
