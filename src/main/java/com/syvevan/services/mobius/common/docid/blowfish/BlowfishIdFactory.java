/*
 * Builds Blowfish document id strings from an adapter id's name-value pairs and hands out a parser
 * for strings that look like them. setParameter stores the signing flag on the instance and passes
 * the key to BlowFishUtil. createId may append a signature pair, then appends the repository id
 * and serializes the list. Ordinary pairs become dociditem elements, while the signature and
 * repository id go inside highleveltci. getParser checks for three marker tags and reuses one
 * parser per factory.
 */
package com.syvevan.services.mobius.common.docid.blowfish;

import com.syvevan.services.mobius.common.docid.IDocIdFactory;
import com.syvevan.services.mobius.common.docid.IDocIdParser;
import com.syvevan.services.mobius.common.docid.exception.DocumentIdException;
import com.syvevan.services.mobius.common.docid.util.BlowFishUtil;
import com.syvevan.services.mobius.common.pojo.AdapterDocumentId;
import com.syvevan.services.mobius.common.pojo.NameValuePair;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Factory for creation of Enterprise Document IDs.
 *
 */
public class BlowfishIdFactory implements IDocIdFactory {

	private static final Logger LOGGER = LoggerFactory.getLogger(BlowfishIdFactory.class);

    private boolean useSignature = false;
    /**
     * Created for the first recognized id and then kept. It captures useSignature at creation, so
     * changing the flag afterwards does not reach it.
     */
    private BlowfishIdParser parser = null;

	/* repository id element used to recognize Blowfish document id strings */
	private static final String REPOSITORY_ELEMENT = '<' + BlowfishIdConstants.REPOSITORYID + '>';

	@Override
	public void setParameter(Parameter param, Object value) {
		try {
			if (param == Parameter.ENTDOCID_USE_SIGNATURE) {
				useSignature = (Boolean)value;
			} else if (param == Parameter.ENTDOCID_SIGNATURE_KEY) {
				// The key goes to a static helper, so it is held by BlowFishUtil and shared by all
				// its users, not by this factory.
				BlowFishUtil.setCryptoKeyData((byte[])value);
			}
		} catch(Exception e) {
			// A value of the wrong type, e.g. a String for the flag, fails the cast and is
			// rethrown as a DocumentIdException.
			throw new DocumentIdException("Unrecognized parameter " + param + " value [" + value.getClass()+"]", e);
		}
	}

	@Override
	public IDocIdParser getParser(String entDocumentId) {
		// Only a string holding all three marker tags gets a parser; any other string gets null.
		if(!recognized(entDocumentId)) {
			return null;
		}
		if (parser == null) {
			parser = new BlowfishIdParser(useSignature);
		}
		return parser;
	}

	private boolean recognized(String entDocumentId) {
		// A plain substring test: the tags only have to appear somewhere, not in the expected
		// nesting.
		return entDocumentId.contains(BlowfishIdConstants.ITEM_ELEMENT) &&
				entDocumentId.contains(BlowfishIdConstants.TCI_ELEMENT) &&
				entDocumentId.contains(REPOSITORY_ELEMENT);
	}

	@Override
	public String createId(AdapterDocumentId adapterDocumentId, String repositoryId) {
		// A null id and an id with no pairs both return null after a warning instead of throwing.
		if(adapterDocumentId == null || adapterDocumentId.getNameValuePairs().isEmpty()) {
			LOGGER.warn("Empty document id created [" + repositoryId + "]");
			return null;
		}

		// Copies the pairs so that adding the signature and repository id does not change the
		// caller's adapter id.
		final List<NameValuePair> items = new ArrayList<NameValuePair>(adapterDocumentId.getNameValuePairs());

		if (useSignature) {
			LOGGER.debug("Adding signature");
			final NameValuePair signaturePair;
			try {
				// The signature is computed from the adapter id's own pairs before the repository
				// id is added, so the repository id is not covered by it.
				signaturePair = BlowFishUtil.createDocidSignature(adapterDocumentId);
			} catch (Exception e) {
				throw new DocumentIdException("Unable to create document id signature [" + e.getMessage() + "]", e);
			}
			items.add(signaturePair);
		}

		NameValuePair repositoryIdPair = new NameValuePair();
		repositoryIdPair.setKeyName(BlowfishIdConstants.REPOSITORYID);
		repositoryIdPair.setKeyValue(repositoryId);

		items.add(repositoryIdPair);
		return convertDocumentIdObjectToString(items);
	}

	private String convertDocumentIdObjectToString(List<NameValuePair> docIdItems) {
		final StringBuilder documentId = new StringBuilder(BlowfishIdConstants.DOCID_ELEMENT);
		final List<NameValuePair> temp = new ArrayList<NameValuePair>();

		for (NameValuePair nvPair : docIdItems) {
			// Any pair named exactly signature or repositoryid, including one already in the
			// adapter id, goes into highleveltci instead of becoming a dociditem. The match is
			// case-sensitive.
			if (nvPair.getKeyName().equals(BlowfishIdConstants.SIGNATURE) || nvPair.getKeyName().equals(BlowfishIdConstants.REPOSITORYID)) {
				temp.add(nvPair);
			} else {
				documentId.append(createDocIdItem(nvPair));
			}
		}
		// highleveltci always follows the items. For example, pair (a,1) with repository r gives
		// "<docid><dociditem><name>a</name><value><![CDATA[1]]></value></dociditem><highleveltci><repositoryid>r</repositoryid></highleveltci></docid>".
		documentId.append(BlowfishIdConstants.TCI_ELEMENT);

        for (NameValuePair nvPair : temp) {
        	documentId.append("<");
        	documentId.append(nvPair.getKeyName());
        	documentId.append(">");
        	// These values are written as plain text, without the CDATA wrapping used for
        	// dociditem values.
        	documentId.append(nvPair.getKeyValue());
        	documentId.append("</");
        	documentId.append(nvPair.getKeyName());
        	documentId.append(">");
        }
        documentId.append(BlowfishIdConstants.TCI_ELEMENT_END);
        documentId.append(BlowfishIdConstants.DOCID_ELEMENT_END);
		return documentId.toString();
	}

	private String createDocIdItem(NameValuePair docIdNVPair) {

		StringBuilder docIdItem = new StringBuilder(BlowfishIdConstants.ITEM_ELEMENT);

        // begin the element
        // append the key name element with value
        String nvValue = docIdNVPair.getKeyName();
        // A null name or value omits only its own element, leaving an item that holds just the
        // other one.
        if (nvValue != null) {
            docIdItem.append(BlowfishIdConstants.NAME_ELEMENT);
            docIdItem.append(nvValue);
            docIdItem.append(BlowfishIdConstants.NAME_ELEMENT_END);
        }
        // append the key value element with value
        nvValue = docIdNVPair.getKeyValue();
        if (nvValue != null) {
            docIdItem.append(BlowfishIdConstants.VALUE_ELEMENT);
            // CDATA lets characters such as < and & in a value pass through the XML parser as
            // text, and the parser reads them back unchanged.
            docIdItem.append("<![CDATA[");
            docIdItem.append(nvValue);
            docIdItem.append("]]>");
            docIdItem.append(BlowfishIdConstants.VALUE_ELEMENT_END);
        }
        // end the element
        docIdItem.append(BlowfishIdConstants.ITEM_ELEMENT_END);
        // send the docId item to the caller
        return docIdItem.toString();
    }

	@Override
	public String createHashCode(AdapterDocumentId adapterDocumentId, String repositoryId) {
		LOGGER.debug("Calling document id hash function ...");
		try {
			// Unlike createId, this signs whether or not useSignature is set, and it ignores
			// repositoryId.
			return BlowFishUtil.createSignature(adapterDocumentId);
		} catch (Exception e) {
			throw new DocumentIdException("Failed to produce document id hash [" + e.getMessage() + "]", e);
		}
	}

}
