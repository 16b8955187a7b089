/*
 * Deprecated holder of a Conjunction and a list of NameValuePair entries, plus four string key
 * constants. Equality and hashing cover both fields.
 */
package com.syvevan.services.mobius.common.search;

import com.syvevan.services.mobius.common.pojo.NameValuePair;

import java.util.List;

@Deprecated()
public class SearchKey {

    public static final String VALUE = "value";
    public static final String NAME = "name";
    public static final String DATATYPE = "datatype";
    public static final String OPERATOR = "operator";

	private Conjunction conjunctionObject;
	private List<NameValuePair> nameValuePairArray;
	
	public Conjunction getConjunctionObject() {
		return conjunctionObject;
	}
	public void setConjunctionObject(Conjunction conjunctionObject) {
		this.conjunctionObject = conjunctionObject;
	}
	public List<NameValuePair> getNameValuePairArray() {
		return nameValuePairArray;
	}
	public void setNameValuePairArray(List<NameValuePair> nameValuePairArray) {
		this.nameValuePairArray = nameValuePairArray;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		if (!(o instanceof SearchKey)) return false;

		SearchKey searchKey = (SearchKey) o;

		// Each field is compared null-safely: two nulls match, one null does not, and the list is
		// compared element by element through List.equals.
		if (conjunctionObject != null ? !conjunctionObject.equals(searchKey.conjunctionObject) : searchKey.conjunctionObject != null)
			return false;
		return nameValuePairArray != null ? nameValuePairArray.equals(searchKey.nameValuePairArray) : searchKey.nameValuePairArray == null;

	}

	@Override
	public int hashCode() {
		// Uses the usual 31-multiplier combination, with a null field counting as 0, so a key with
		// both fields null hashes to 0, consistent with equals.
		int result = conjunctionObject != null ? conjunctionObject.hashCode() : 0;
		result = 31 * result + (nameValuePairArray != null ? nameValuePairArray.hashCode() : 0);
		return result;
	}
}
