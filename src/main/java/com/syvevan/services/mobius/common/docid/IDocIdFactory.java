package com.syvevan.services.mobius.common.docid;

import com.syvevan.services.mobius.common.pojo.AdapterDocumentId;

/**
 * This interface defines the generation process of Enterprise Document Ids based on a subclass of EnterpriseDocumentId.
 *
 */
abstract public interface IDocIdFactory {

	/**
	 * ENTDOCID_USE_SIGNATURE takes a Boolean and ENTDOCID_SIGNATURE_KEY a byte array, as
	 * EnterpriseDocumentIdConfig passes them.
	 */
	public enum Parameter {
		ENTDOCID_USE_SIGNATURE,
		ENTDOCID_SIGNATURE_KEY,
	};

	/**
	 * Set a parameter that will be used to create Enterprise Document Ids.
	 * @param param the parameter to set
	 * @param value the parameter value
	 */
	public void setParameter(Parameter param, Object value);

	/**
	 * Given an adapter document id, this method will create an enterprise document ID which is a string representing
	 * the file in the repository.
	 * @param adapterDocumentId the adapter document id
	 * @param repositoryId the repository id
	 * @return the enterprise document ID
	 */
	public String createId(AdapterDocumentId adapterDocumentId, String repositoryId);

	public String createHashCode(AdapterDocumentId adapterDocumentId, String repositoryId);

	/**
	 * BlowfishIdFactory returns null for a string it does not recognize, so callers must check for
	 * null.
	 */
	public IDocIdParser getParser(String documentId);

}
