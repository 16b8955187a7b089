/*
 * Holds a parsed Blowfish document id and, when signing is on, checks its signature and derives
 * its hash through BlowFishUtil. The parser creates it and sets the adapter id afterwards.
 * isValid, trim and getHashCode all read that adapter id, so they rely on parsing having finished.
 * trim strips the signature pair, and getHashCode caches its first result.
 */
package com.syvevan.services.mobius.common.docid.blowfish;

import com.syvevan.services.common.encryption.EncryptionException;
import com.syvevan.services.mobius.common.docid.util.BlowFishUtil;
import com.syvevan.services.mobius.common.pojo.EnterpriseDocumentId;
import com.syvevan.services.mobius.common.pojo.NameValuePair;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Subclass of EnterpriseDocumentId used to hold Blowfish document ids.
 *
 **/
public class BlowfishDocId extends EnterpriseDocumentId {

	private static final Logger LOGGER = LoggerFactory.getLogger(BlowfishDocId.class);

	/**
	 * Supplied by the parser; when false, isValid accepts every id without checking.
	 */
	private boolean useSignature = false;

	/**
	 * Create a document id object from an Enterprise Document ID string.
	 * @param originalString the original document id string
	 * @param documentId the document id
	 * @param useSignature whether the document id is signed
	 */
	public BlowfishDocId(String originalString, String documentId, boolean useSignature) {
		this.originalString = originalString;
		this.documentId = documentId;
		this.useSignature = useSignature;
	}

	@Override
	public boolean isValid() {
		if(!useSignature) {
			return true;
		}
		try {
			// An encryption failure is logged and counted as an invalid id rather than thrown to
			// the caller.
			return BlowFishUtil.validateDocid(adapterDocumentId);
		} catch (EncryptionException e) {
			LOGGER.error(e.getMessage(), e);
			return false;
		}
	}

	@Override
	public void trim() {
		if(adapterDocumentId == null) {
			return;
		}
		if(adapterDocumentId.getNameValuePairs().isEmpty()) {
			return;
		}
		List<NameValuePair> trimmed = new ArrayList<NameValuePair>();
		for (NameValuePair pair : adapterDocumentId.getNameValuePairs()) {
			// The match ignores case, so "Signature" or "SIGNATURE" is dropped too; a new list
			// replaces the old one rather than editing it in place.
			if("signature".equalsIgnoreCase(pair.getKeyName())) {
				/* skip and don't add */
			} else {
				trimmed.add(pair);
			}
		}
		adapterDocumentId.setNameValuePairs(trimmed);
	}

	@Override
	public String getHashCode() {
		// Computed once, so later changes to the adapter id, such as trim, do not alter a hash
		// that is already cached.
		if(null == hashCode) {
			LOGGER.debug("Hashing document id ..");
			try {
				hashCode = BlowFishUtil.createSignature(adapterDocumentId);
			} catch (Exception e) {
				LOGGER.warn("Failed to hash document id [" + documentId + "]: " + e.getMessage(), e);
				// On any failure the raw id string is cached as the hash, so later calls return it
				// without retrying.
				hashCode = documentId;
			}
		}
		return hashCode;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		if (o == null || getClass() != o.getClass()) {
			return false;
		}
		if(!super.equals(o)) {
			return false;
		}

		BlowfishDocId that = (BlowfishDocId) o;

		// Two ids with equal inherited state but a different signing mode are unequal, which
		// matches hashCode below.
		return useSignature == that.useSignature;

	}

	@Override
	public int hashCode() {
		int result = super.hashCode();
		result = 31 * result + (useSignature ? 1 : 0);
		return result;
	}

}
