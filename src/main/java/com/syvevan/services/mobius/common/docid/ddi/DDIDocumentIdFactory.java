/*
 * Builds DDI document ids and hands out a parser for strings carrying the DDI version marker.
 * setParameter configures signing, and getParser creates a repository lookup on first use. It
 * rebuilds the parser, with a fresh repository map and the current useSignature, whenever the
 * lookup reports a change. createId encodes pairs through MessageDigestUtil and createHashCode
 * hashes them through HashUtil, both wrapping failures in DocumentIdException.
 */
package com.syvevan.services.mobius.common.docid.ddi;

import com.syvevan.services.mobius.common.docid.IDocIdFactory;
import com.syvevan.services.mobius.common.docid.IDocIdParser;
import com.syvevan.services.mobius.common.docid.exception.DocumentIdException;
import com.syvevan.services.mobius.common.docid.util.HashUtil;
import com.syvevan.services.mobius.common.docid.util.MessageDigestUtil;
import com.syvevan.services.mobius.common.pojo.AdapterDocumentId;

import java.util.HashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DDIDocumentIdFactory implements IDocIdFactory {
    private static final Logger LOGGER = LoggerFactory.getLogger(DDIDocumentIdFactory.class);

    private IRepositoryLookup repositoryLookup = null;
    private Map<String, String> repositoryMap = null;
    private IDocIdParser parser = null;
    private boolean useSignature = false;

    @Override
    public void setParameter(Parameter param, Object value) {
        try {
            if ( param == Parameter.ENTDOCID_USE_SIGNATURE ) {
                // A non-Boolean value fails the cast and is rethrown as DocumentIdException;
                // parameters other than these two are ignored.
                useSignature = (Boolean)value;
            } else if (param == Parameter.ENTDOCID_SIGNATURE_KEY) {
                // The key goes to the static MessageDigestUtil setter rather than being held by
                // this factory instance.
                MessageDigestUtil.setCryptoKeyData((byte[])value);
            }
        } catch (Exception e) {
            throw new DocumentIdException("Unrecognized parameter " + param +
                    " value ["  + value.getClass() + "]", e);
        }
    }

    @Override
    public IDocIdParser getParser(String entDocumentId) {
        // A string without the DDI marker yields null rather than an exception.
        if(!recognized(entDocumentId)) {
            return null;
        }

        if (repositoryLookup == null) {
            LOGGER.debug("Creating RepositoryLookup object");
            repositoryLookup = createRepositoryLookup();
        }

        // The parser keeps the useSignature and map it was built with, so a later setParameter
        // change reaches parsing only after the lookup next reports a change.
        if(repositoryLookup.changed()) {
            LOGGER.debug("Getting new Repository Lookup table ..");
            repositoryMap = repositoryLookup.getMap();
            parser = new DDIDocumentIdParser(useSignature, repositoryMap);
        }

        return parser;
    }

    private IRepositoryLookup createRepositoryLookup() {
        try {
            // Loads the lookup class reflectively through its no-argument constructor; any failure
            // is logged and the stub below is used instead.
            return (IRepositoryLookup) Class.forName("com.mobius.tcmservices.v2006_12.impl.config.RepositoryLookup").newInstance();
        } catch (Exception e) {
            LOGGER.error("Can't instantiate RepositoryLookup", e);
        }

        // The stub always reports a change and returns an empty map, so every getParser call
        // builds a new parser, and parsing then fails because no repository matches.
        return new IRepositoryLookup() {
            @Override
            public boolean changed() { return true; }

            @Override
            public Map<String, String> getMap() { return new HashMap<String, String>(); }
        };
    }

    private boolean recognized(String entDocumentId) {

        return entDocumentId.contains(DDIDocumentIdConstants.PATTERN);
    }

    @Override
    public String createId(AdapterDocumentId adapterDocumentId, String repositoryId) {

        if (adapterDocumentId == null ||
                adapterDocumentId.getNameValuePairs().isEmpty() ) {
            LOGGER.debug("Empty document id requested");
            throw new DocumentIdException("Empty document id requested");
        }

        // DDI ids do not carry the repository, so a supplied repository id only produces a
        // warning.
        if (repositoryId != null) {
            LOGGER.warn("Ignoring repository Id parameter [" + repositoryId + "]");
        }

        try {
            // useSignature is read at call time here, unlike the parser, which keeps the value it
            // was built with.
            return MessageDigestUtil.getEntDocumentId(adapterDocumentId.getNameValuePairs(), useSignature);
        } catch (Exception e) {
            throw new DocumentIdException("Unable to create document id", e);
        }
    }

    @Override
    public String createHashCode(AdapterDocumentId adapterDocumentId, String repositoryId) {
        LOGGER.debug("Calling document id hash function ...");

        try {
            return HashUtil.hashDocId(adapterDocumentId.getNameValuePairs(), repositoryId);
        } catch (Exception e) {
            throw new DocumentIdException("Failed to produce document id hash ["+e.getMessage()+"]", e);
        }
    }

}
