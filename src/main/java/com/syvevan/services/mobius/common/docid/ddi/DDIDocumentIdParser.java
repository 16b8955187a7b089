/*
 * Turns a DDI document id string into a DDIDocumentId. It decodes the name/value pairs, reads the
 * repository pair and translates it to a repository id through the map supplied by the factory. A
 * DocumentIdException is thrown when the map is absent or no non-empty repository id matches.
 */
package com.syvevan.services.mobius.common.docid.ddi;

import com.syvevan.services.mobius.common.docid.IDocIdParser;
import com.syvevan.services.mobius.common.docid.exception.DocumentIdException;
import com.syvevan.services.mobius.common.docid.util.MessageDigestUtil;
import com.syvevan.services.mobius.common.pojo.AdapterDocumentId;
import com.syvevan.services.mobius.common.pojo.EnterpriseDocumentId;
import com.syvevan.services.mobius.common.pojo.NameValuePair;

import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DDIDocumentIdParser implements IDocIdParser {
    private static final Logger LOGGER = LoggerFactory.getLogger(DDIDocumentIdParser.class);

    private boolean useSignature = false;
    private final Map<String, String> repositoryMap;

    public DDIDocumentIdParser(boolean useSignature, Map<String, String> repositoryMap) {
        this.useSignature = useSignature;
        this.repositoryMap = repositoryMap;
    }

    @Override
    public EnterpriseDocumentId parseDocumentId(String original, String docId) {
        LOGGER.debug("Parsing DDI document Id ...");

        // Decoding runs before the map check, so any exception from decoding surfaces ahead of the
        // missing-map error.
        AdapterDocumentId adapterDocumentId = new AdapterDocumentId(MessageDigestUtil.convertdocIDToArray(docId));

        if (repositoryMap == null) {
            LOGGER.error("Repository Lookup is missing");
            throw new DocumentIdException("Repository Lookup is missing");
        }

        LOGGER.debug("Look up repository for DDI document Id ...");
        // The key must equal repository exactly while its value is lowercased, so map keys must be
        // lowercase to match; an id without that pair looks up the empty string.
        String repo = getItem("repository", adapterDocumentId.getNameValuePairs());
        String repositoryId = repositoryMap.get(repo);

        if ( repositoryId == null || repositoryId.length() == 0) {
            throw new DocumentIdException("Unable to match document id to repository [" + docId + "]");
        }

        EnterpriseDocumentId docIdObj = new DDIDocumentId(original, docId, useSignature);

        docIdObj.setAdapterDocId(adapterDocumentId);
        docIdObj.setRepositoryId(repositoryId);

        return docIdObj;
    }

    // Get item from the List of NameValuePair objects, value lowercased
    private String getItem(String name, List<NameValuePair> array) {
        // Only the first pair with this exact key counts; if none matches, the empty string is
        // returned, never null.
        for(NameValuePair item : array) {
            if (item.getKeyName().equals(name)) {
                return item.getKeyValue().toLowerCase();
            }
        }
        return "";
    }
}
