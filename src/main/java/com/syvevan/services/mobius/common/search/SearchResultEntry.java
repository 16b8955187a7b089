/*
 * Serializable bean for one result, holding document and repository id strings plus two lists of
 * name/value pairs, each read and replaced through getters and setters.
 */
package com.syvevan.services.mobius.common.search;

import com.syvevan.services.mobius.common.pojo.NameValue;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class SearchResultEntry implements Serializable {

	private static final long serialVersionUID = 803160500904369034L;

	private String documentId;

	/**
	 * Both lists start empty, and the setters store the list passed in instead of copying it.
	 */
	private List<NameValue<?>> indexes = new ArrayList<>();

	private List<NameValue<?>> metadataItems = new ArrayList<>();
	
	private String repositoryId;

	public String getDocumentId() {
		return documentId;
	}

	public void setDocumentId(String documentId) {
		this.documentId = documentId;
	}

	/**
	 * Returns the held list itself, so changes made through it show up in this entry.
	 */
	public List<NameValue<?>> getIndexes() {
		return indexes;
	}

	public void setIndexes(List<NameValue<?>> indexes) {
		this.indexes = indexes;
	}

	public List<NameValue<?>> getMetadataItems() {
		return metadataItems;
	}

	public void setMetadataItems(List<NameValue<?>> metadataItems) {
		this.metadataItems = metadataItems;
	}

	public String getRepositoryId() {
		return repositoryId;
	}

	public void setRepositoryId(String repositoryId) {
		this.repositoryId = repositoryId;
	}

	@Override
	public String toString() {
		// Unlike SearchResult.toString, prints every index and metadata pair, so the output grows
		// with the lists.
		return "SearchResultEntry{" +
                "documentId='" + documentId + '\'' +
                ", indexes=" + indexes +
                ", metadataItems=" + metadataItems +
                ", repositoryId='" + repositoryId + '\'' +
                '}';
	}
}
