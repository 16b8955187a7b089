package com.syvevan.services.mobius.common.docid.blowfish;

import com.syvevan.services.mobius.common.docid.IDocIdParser;
import com.syvevan.services.mobius.common.pojo.EnterpriseDocumentId;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Parse an entire Enterprise Document ID and create an Enterprise Document ID object.
 *
 **/
public class BlowfishIdParser implements IDocIdParser {

	private static final Logger log = LoggerFactory.getLogger(BlowfishIdParser.class);

	/**
	 * Fixed at construction from the factory flag at the time getParser first built this parser.
	 */
	private boolean useSignature = false;

	public BlowfishIdParser(boolean useSignature) {
		this.useSignature = useSignature;
	}


	@Override
	public EnterpriseDocumentId parseDocumentId(String original, String documentId) {
		// Builds a new id object on every call. The string is not parsed here.
		return new BlowfishDocId(original, documentId, useSignature);
	}

}
