/*
 * Reports how a search went in one repository, as three strings. It is serializable, with version
 * 1.
 */
package com.syvevan.services.mobius.common.search;

import java.io.Serializable;

/**
 * The outcome of a search in one repository: its id, a status code and a message.
 */
public class SearchResultStatus implements Serializable {

    private static final long serialVersionUID = 1L;

    private String repositoryId;
    /**
     * Held as text; nothing here limits which codes are allowed.
     */
    private String code;
    private String message;

    public String getRepositoryId() {
        return repositoryId;
    }

    public void setRepositoryId(String repositoryId) {
        this.repositoryId = repositoryId;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    @Override
    public String toString() {
        // Prints all three fields in quotes, so unset fields appear as 'null'.
        return "SearchResultStatus{repositoryId='" + repositoryId + "', code='" + code + "', message='" + message + "'}";
    }
}
