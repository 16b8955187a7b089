/*
 * Builds digested document ids that embed their repository id, and hands out one shared parser for
 * strings carrying the digested version marker. setParameter sets signing options. createId
 * appends the repository as a repositoryid pair before encoding, so the parser can read it back.
 * createHashCode hashes pairs with a separately supplied repository id.
 */
package com.syvevan.services.mobius.common.docid.digest;

import com.syvevan.services.mobius.common.docid.IDocIdFactory;
import com.syvevan.services.mobius.common.docid.IDocIdParser;
import com.syvevan.services.mobius.common.docid.exception.DocumentIdException;
import com.syvevan.services.mobius.common.docid.util.HashUtil;
import com.syvevan.services.mobius.common.docid.util.MessageDigestUtil;
import com.syvevan.services.mobius.common.pojo.AdapterDocumentId;
import com.syvevan.services.mobius.common.pojo.NameValuePair;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DigestedIdFactory implements IDocIdFactory {
    private static final Logger LOGGER = LoggerFactory.getLogger(DigestedIdFactory.class);

    private boolean useSignature = false;
    private DigestedIdParser parser = null;

    @Override
    public void setParameter(Parameter param, Object value) {
        try {
            if ( param == Parameter.ENTDOCID_USE_SIGNATURE ) {
                // A non-Boolean value fails the cast and becomes a DocumentIdException; parameters
                // other than these two are ignored.
                useSignature = (Boolean)value;
            } else if (param == Parameter.ENTDOCID_SIGNATURE_KEY) {
                // The key goes to the static MessageDigestUtil setter, not to this instance.
                MessageDigestUtil.setCryptoKeyData((byte[])value);
            }
        } catch (Exception e) {
            throw new DocumentIdException("Unrecognized parameter " + param +
                    " value ["  + value.getClass() + "]", e);
        }
    }

    @Override
    public IDocIdParser getParser(String tciDocId) {
        if(!recognized(tciDocId)) {
            return null;
        }

        // The parser is built once with the useSignature in effect at that moment, so changing the
        // parameter afterwards does not affect it.
        if (parser == null) {
            parser = new DigestedIdParser(useSignature);
        }

        return parser;
    }

    private boolean recognized(String tciDocId) {
        return tciDocId.contains(DigestedIdConstants.PATTERN);
    }

    @Override
    public String createId(AdapterDocumentId adapterDocumentId, String repositoryId) {
        if (adapterDocumentId  == null ||
                adapterDocumentId.getNameValuePairs() == null ||
                adapterDocumentId.getNameValuePairs().isEmpty() ) {
            LOGGER.debug("Empty document id requested");
            throw new DocumentIdException("Empty document id requested");
        }

        // Unlike the DDI factory, a repository id is required because it is encoded into the id
        // itself.
        if (repositoryId == null || repositoryId.length() == 0) {
            LOGGER.debug("RepositoryId is not specified");
            throw new DocumentIdException("RepositoryId is not specified");
        }

        try {
            // The copy keeps the caller's list unchanged when the repositoryid pair is appended;
            // for example, pairs a and b become a, b, repositoryid.
            List<NameValuePair> items = new ArrayList<NameValuePair>(adapterDocumentId.getNameValuePairs());
            NameValuePair item = new NameValuePair(DigestedIdConstants.REPOSITORYID, repositoryId);

            items.add(item);

            return MessageDigestUtil.getEntDocumentId(items, useSignature);
        } catch (Exception e) {
            throw new DocumentIdException("Unable to create TCI document id", e);
        }
    }

    @Override
    public String createHashCode(AdapterDocumentId adapterDocumentId, String repositoryId) {
        LOGGER.debug("Calling document id hash function ...");

        try {
            // Any exception, including a NullPointerException for a null adapterDocumentId, is
            // wrapped in DocumentIdException.
            return HashUtil.hashDocId(adapterDocumentId.getNameValuePairs(), repositoryId);
        } catch (Exception e) {
            throw new DocumentIdException("Failed to produce document id hash ["+e.getMessage()+"]", e);
        }
    }

}
