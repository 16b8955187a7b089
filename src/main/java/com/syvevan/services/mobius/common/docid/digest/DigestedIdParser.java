/*
 * Turns a digested document id string into a DigestedDocId. It decodes the name/value pairs and
 * takes the repository id from the first pair whose key is repositoryid in any letter case.
 */
package com.syvevan.services.mobius.common.docid.digest;

import com.syvevan.services.mobius.common.docid.IDocIdParser;
import com.syvevan.services.mobius.common.docid.exception.DocumentIdException;
import com.syvevan.services.mobius.common.docid.util.MessageDigestUtil;
import com.syvevan.services.mobius.common.pojo.AdapterDocumentId;
import com.syvevan.services.mobius.common.pojo.EnterpriseDocumentId;
import com.syvevan.services.mobius.common.pojo.NameValuePair;

import java.util.List;
import java.util.regex.PatternSyntaxException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DigestedIdParser implements IDocIdParser {
    private static final Logger log = LoggerFactory.getLogger(DigestedIdParser.class);

    private boolean useSignature = false;

    public DigestedIdParser(boolean useSignature) {
        this.useSignature = useSignature;
    }

    @Override
    public EnterpriseDocumentId parseDocumentId(String original, String docId) {
        log.debug("Parsing digested document Id ...");

        EnterpriseDocumentId docIdObj = null;

        try {
            // The string is decoded twice: one list backs the adapter document id and the other is
            // only scanned for the repository.
            AdapterDocumentId adapterDocumentId = new AdapterDocumentId(MessageDigestUtil.convertdocIDToArray(docId));
            List<NameValuePair> nvArray = MessageDigestUtil.convertdocIDToArray(docId);

            String repositoryId = null;

            // If no repositoryid pair exists, repositoryId stays null and parsing still succeeds,
            // whereas the DDI parser throws in that case.
            for (NameValuePair pair : nvArray ){
                log.debug("[{}] value [{}]",pair.getKeyName(), pair.getKeyValue());

                if (pair.getKeyName().equalsIgnoreCase(DigestedIdConstants.REPOSITORYID)){
                    repositoryId = pair.getKeyValue();
                    break;
                }
            }

            docIdObj = new DigestedDocId(original, docId, useSignature);

            docIdObj.setRepositoryId(repositoryId);
            docIdObj.setAdapterDocId(adapterDocumentId);

            return docIdObj;
        } catch (PatternSyntaxException e) {
            throw new DocumentIdException(e.getMessage(), e);
        }
    }
}
