/*
 * Represents a digested document id: the raw string, its decoded name/value pairs and the
 * repository id read from those pairs. isValid checks the signature only when signatures were
 * enabled at parse time. trim drops the signature, repository and version pairs. getHashCode
 * hashes the current pairs with the repository id once and caches the result.
 */
package com.syvevan.services.mobius.common.docid.digest;

import com.syvevan.services.mobius.common.docid.util.HashUtil;
import com.syvevan.services.mobius.common.docid.util.MessageDigestUtil;
import com.syvevan.services.mobius.common.pojo.EnterpriseDocumentId;
import com.syvevan.services.mobius.common.pojo.NameValuePair;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DigestedDocId extends EnterpriseDocumentId {

    private static final Logger LOGGER = LoggerFactory.getLogger(DigestedDocId.class);
    private boolean useSignature = false;

    /**
     * Package-private, so only classes in this package can construct it; the useSignature fixed
     * here decides whether isValid verifies anything.
     */
    DigestedDocId(String originalString, String documentId, boolean useSignature) {
        this.originalString = originalString;
        this.documentId = documentId;
        this.useSignature = useSignature;
    }

    @Override
    public boolean isValid() {
        if (!useSignature) {
            return true;
        }
        //Will verify Signature to see if the docId is tampered with
        try {
            // Any exception, including one caused by a missing adapter document id, yields false
            // instead of propagating.
            return MessageDigestUtil.validateDocID(adapterDocumentId.getNameValuePairs());
        } catch (Exception e) {
            LOGGER.warn("Caught unexpected exception in document id validation", e);
            return false;
        }
    }

    @Override
    public void trim() {

        // Names are matched case-insensitively; the remaining pairs keep their order in a new list
        // that replaces the old one.
        if (adapterDocumentId == null || adapterDocumentId.getNameValuePairs().isEmpty() ) return;

        List<NameValuePair> list = new ArrayList<NameValuePair>();

        for(NameValuePair pair : adapterDocumentId.getNameValuePairs()) {
            String name = pair.getKeyName();
            if (!DigestedIdConstants.SIGNATURE.equalsIgnoreCase(name)   &&
                !DigestedIdConstants.REPOSITORYID.equalsIgnoreCase(name) &&
                !DigestedIdConstants.VERSIONID.equalsIgnoreCase(name) ) {
                list.add(pair);
            }
        }

        adapterDocumentId.setNameValuePairs(list);
    }

    @Override
    public String getHashCode() {
        if (hashCode == null) {
            LOGGER.debug("Hashing document id ..");
            try {
                // The repositoryId here is the one the parser read from the repositoryid pair,
                // which may be null.
                hashCode = HashUtil.hashDocId(adapterDocumentId.getNameValuePairs(), repositoryId);
            } catch (Exception e) {
                LOGGER.warn("Failed to hash document id ["+ originalString +"]: " + e.getMessage(), e);
                // Unlike the DDI id, the fallback is the original string; it is cached, so the
                // hash is not retried.
                hashCode = originalString;
            }
        }
        return hashCode;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        if (!super.equals(o)) return false;

        DigestedDocId that = (DigestedDocId) o;

        // useSignature is compared on top of the base fields, and hashCode mixes it in the same
        // way so equal objects hash alike.
        return useSignature == that.useSignature;
    }

    @Override
    public int hashCode() {
        int result = super.hashCode();
        result = 31 * result + (useSignature ? 1 : 0);
        return result;
    }


}
