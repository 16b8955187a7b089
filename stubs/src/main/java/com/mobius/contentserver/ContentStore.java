/*
 * Part of the stand-in content server (see ContentServer): what the server keeps in memory.
 */
package com.mobius.contentserver;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.stream.Collectors;

import javax.ws.rs.NotFoundException;

/**
 * The repositories the server was started with, the documents archived into them, and the
 * statuses of every request, by request id.
 */
public class ContentStore {

    /**
     * An archived document: its report (the document class), metadata and content.
     */
    public static class Document {
        public final String id;
        public final String reportId;
        public final Map<String, String> metadata;
        public final byte[] content;
        public final List<String> policies;
        public String controlFile;

        Document(String id, String reportId, Map<String, String> metadata, byte[] content, List<String> policies) {
            this.id = id;
            this.reportId = reportId;
            this.metadata = metadata;
            this.content = content;
            this.policies = policies;
        }
    }

    private final Map<String, String> repositories;
    private final Map<String, Map<String, Document>> documents = new ConcurrentHashMap<>();
    private final Map<String, Object> statuses = new ConcurrentHashMap<>();
    private final AtomicInteger sequence = new AtomicInteger();

    public ContentStore(Map<String, String> repositories) {
        this.repositories = new LinkedHashMap<>(repositories);
        repositories.keySet().forEach(id -> documents.put(id, new ConcurrentHashMap<>()));
    }

    public Map<String, String> getRepositories() {
        return repositories;
    }

    /**
     * The documents of a repository; an unknown repository is a NotFoundException.
     */
    public Map<String, Document> documents(String repositoryId) {
        Map<String, Document> repository = documents.get(repositoryId);
        if (repository == null) {
            throw new NotFoundException("No repository " + repositoryId);
        }
        return repository;
    }

    public Document store(String repositoryId, String reportId, Map<String, String> metadata, byte[] content, List<String> policies) {
        Document document = new Document(nextId("DOC"), reportId, metadata, content, policies);
        documents(repositoryId).put(document.id, document);
        return document;
    }

    public List<Document> versionsOf(String repositoryId, String reportId) {
        return documents(repositoryId).values().stream()
                .filter(document -> document.reportId != null && document.reportId.equals(reportId))
                .sorted((a, b) -> a.id.compareTo(b.id))
                .collect(Collectors.toList());
    }

    public String nextId(String prefix) {
        return String.format("%s-%05d", prefix, sequence.incrementAndGet());
    }

    public <T> T putStatus(String id, T status) {
        statuses.put(id, status);
        return status;
    }

    /**
     * A status of the given type; an unknown id is a NotFoundException.
     */
    public <T> T status(String id, Class<T> type) {
        Object status = statuses.get(id);
        if (!type.isInstance(status)) {
            throw new NotFoundException("No status " + id);
        }
        return type.cast(status);
    }

    public <T> List<T> statuses(Class<T> type) {
        List<T> all = new ArrayList<>();
        statuses.values().stream().filter(type::isInstance).map(type::cast).forEach(all::add);
        return all;
    }
}
