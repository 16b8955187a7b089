/*
 * Unchecked exception that carries, besides the code and message, the repository names it
 * concerns. Single-name constructors wrap the name in an immutable one-element list, and callers
 * read the names back through getRepositories.
 */
package com.syvevan.services.mobius.common.exception;

import com.syvevan.services.common.exceptions.AsgRuntimeException;

import java.util.Collections;
import java.util.List;

public class RepositoryLoginException extends AsgRuntimeException {

    /**
     * Used only by the two constructors that take no message.
     */
    private static final String DEFAULT_MSG = "Repository requires authentication";
    private List<String> repositories;

    public RepositoryLoginException(String repository) {
        this(Collections.singletonList(repository));
    }

    public RepositoryLoginException(List<String> repositories) {
        super(DEFAULT_ERROR_CODE, DEFAULT_MSG);
        // The given list is stored by reference, so later changes to it by the caller show through
        // getRepositories.
        this.repositories = repositories;
    }

    public RepositoryLoginException(List<String> repositories, final String message) {
        super(DEFAULT_ERROR_CODE, message);
        this.repositories = repositories;
    }

    public RepositoryLoginException(String repository, final String message) {
        super(DEFAULT_ERROR_CODE, message);
        this.repositories = Collections.singletonList(repository);
    }

    public RepositoryLoginException(String repository, Throwable cause) {
        super(DEFAULT_ERROR_CODE, cause.getMessage(), cause);
        this.repositories = Collections.singletonList(repository);
    }

    public List<String> getRepositories() {
        return repositories;
    }
}
