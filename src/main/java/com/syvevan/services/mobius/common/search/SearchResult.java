/*
 * Serializable bean holding a list of result entries, a list of status objects, a query id string
 * and a moreAvailable flag, each read and replaced through getters and setters.
 */
package com.syvevan.services.mobius.common.search;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class SearchResult implements Serializable {

	private static final long serialVersionUID = 4809732742798924458L;

	private boolean moreAvailable;

	/**
	 * Both lists start empty, so their getters return a list unless a setter was given null.
	 */
	private List<SearchResultEntry> results = new ArrayList<>();

	private List<SearchResultStatus> status = new ArrayList<>();

	private String queryId;
	
	public boolean isMoreAvailable() {
		return moreAvailable;
	}

	public void setMoreAvailable(boolean moreAvailable) {
		this.moreAvailable = moreAvailable;
	}

	public List<SearchResultEntry> getResults() {
		// Returns the held list itself, so callers can add entries in place.
		return results;
	}

	public void setResults(List<SearchResultEntry> results) {
		this.results = results;
	}

	public List<SearchResultStatus> getStatus() {
		return status;
	}

	public void setStatus(List<SearchResultStatus> status) {
		this.status = status;
	}

	public void setQueryId(String queryId) {
		this.queryId = queryId;
	}

	public String getQueryId() {
		return queryId;
	}

	@Override
	public String toString() {
		// Prints only the number of results, not the entries themselves.
		return "SearchResult {" +
                "moreAvailable = " + moreAvailable +
                ", queryId = " + queryId +
                ". status = " + status + "; results count: " + results.size();
	}
}
