package com.syvevan.services.mobius.common.docid;

import com.syvevan.services.mobius.common.pojo.EnterpriseDocumentId;

/**
 * Parse an entire Enterprise Document ID and create an Enterprise Document ID object.
 *
 */
public interface IDocIdParser {

	/**
	 * The Blowfish implementation stores both strings without parsing or checking them.
	 */
	public EnterpriseDocumentId parseDocumentId(String original, String documentId);

}
