/*
 * Turns a Blowfish document id string back into a BlowfishDocId by parsing it as XML and reading
 * it with XPath. Each dociditem becomes a name-value pair. The repository id is stored apart from
 * the pairs, so that BlowfishDocId can later validate or strip the signature from the adapter id
 * alone.
 */
package com.syvevan.services.mobius.common.docid.blowfish;

import com.syvevan.services.mobius.common.docid.IDocIdParser;
import com.syvevan.services.mobius.common.docid.exception.DocumentIdException;
import com.syvevan.services.mobius.common.pojo.AdapterDocumentId;
import com.syvevan.services.mobius.common.pojo.EnterpriseDocumentId;
import com.syvevan.services.mobius.common.pojo.NameValuePair;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathFactory;

import org.w3c.dom.Document;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Parse an entire Enterprise Document ID and create an Enterprise Document ID object.
 *
 **/
public class BlowfishIdParser implements IDocIdParser {

	private static final Logger log = LoggerFactory.getLogger(BlowfishIdParser.class);

	/**
	 * Passed unchanged to every BlowfishDocId this parser creates.
	 */
	private boolean useSignature = false;

	public BlowfishIdParser(boolean useSignature) {
		this.useSignature = useSignature;
	}


	/**
	 * Reads the form BlowfishIdFactory writes: the dociditem pairs, then the signature and the
	 * repository id from highleveltci. The signature joins the pairs, the repository id does not.
	 */
	@Override
	public EnterpriseDocumentId parseDocumentId(String original, String documentId) {
		// The id object is built first from both strings, and its adapter id and repository id are
		// filled in only if parsing succeeds.
		BlowfishDocId docIdObj = new BlowfishDocId(original, documentId, useSignature);
		try {
			Document document = DocumentBuilderFactory.newInstance().newDocumentBuilder()
					.parse(new InputSource(new StringReader(documentId)));
			XPath xpath = XPathFactory.newInstance().newXPath();
			List<NameValuePair> pairs = new ArrayList<>();
			NodeList items = (NodeList) xpath.evaluate(BlowfishIdConstants.XPATH_ALL_ITEMS, document, XPathConstants.NODESET);
			for (int i = 0; i < items.getLength(); i++) {
				// These are relative XPath lookups on each item; a missing name or value yields an
				// empty string rather than null.
				pairs.add(new NameValuePair(xpath.evaluate(BlowfishIdConstants.NAME, items.item(i)),
						xpath.evaluate(BlowfishIdConstants.VALUE, items.item(i))));
			}
			String signature = xpath.evaluate(BlowfishIdConstants.XPATH_TCI_ELEMENT + BlowfishIdConstants.SIGNATURE, document);
			// An empty signature element and a missing one are treated alike, and no pair is
			// added.
			if (!signature.isEmpty()) {
				pairs.add(new NameValuePair(BlowfishIdConstants.SIGNATURE, signature));
			}
			docIdObj.setAdapterDocId(new AdapterDocumentId(pairs));
			// A missing repositoryid element sets an empty string, not null.
			docIdObj.setRepositoryId(xpath.evaluate(BlowfishIdConstants.XPATH_TCI_ELEMENT + BlowfishIdConstants.REPOSITORYID, document));
		} catch (Exception e) {
			log.debug("Unable to parse Blowfish document id [{}]", documentId);
			// Any failure, from malformed XML to an XPath error, becomes a DocumentIdException,
			// and the raw id goes only to the debug log.
			throw new DocumentIdException("Unable to parse Blowfish document id", e);
		}
		return docIdObj;
	}

}
