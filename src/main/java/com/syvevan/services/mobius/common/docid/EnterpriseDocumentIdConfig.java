/*
 * Configures a fixed set of three document id factories, held in a static array that every
 * instance shares, and can switch them all to signed ids. A caller builds the config with or
 * without a key and then calls init. If a key was given, init pushes it and the signature flag
 * into each factory. getDocIdFactory always hands back the first factory in the array.
 */
package com.syvevan.services.mobius.common.docid;

import com.syvevan.services.mobius.common.docid.blowfish.BlowfishIdFactory;
import com.syvevan.services.mobius.common.docid.ddi.DDIDocumentIdFactory;
import com.syvevan.services.mobius.common.docid.digest.DigestedIdFactory;
import com.syvevan.services.mobius.common.docid.exception.DocumentIdException;

import java.util.Arrays;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * This class is used to configure the behavior of the Document ID helper.
 */
public class EnterpriseDocumentIdConfig implements IDocIdConfig {

	private static final Logger LOGGER = LoggerFactory.getLogger(EnterpriseDocumentIdConfig.class);

	/**
	 * Static and shared, so calling init on any instance built with a key changes the parameters
	 * of these same factory objects for all instances.
	 */
	protected static final IDocIdFactory[] docIdFactories = {
			new DigestedIdFactory(),
			new DDIDocumentIdFactory(),
			new BlowfishIdFactory()
	};

	protected byte[] cryptoKeyData = new byte[0];
	protected boolean useSignature = false;

	public EnterpriseDocumentIdConfig() {
	}

	/**
	 * Set a security key to enable document signatures.
	 * @param cryptoKey 64 key bytes followed by a terminating zero byte
	 */
	public EnterpriseDocumentIdConfig(byte[] cryptoKey) {
		// Only a 65-byte array whose last byte is zero passes. Null or any other length is logged
		// and rejected before any state changes.
		if(cryptoKey == null || cryptoKey.length != 65 || cryptoKey[64] != '\0') {
			LOGGER.error("Invalid security key [" + (cryptoKey == null ? "null" : cryptoKey.length + " bytes") + "]");
			throw new DocumentIdException("Invalid security key for Document Ids");
		}
		LOGGER.debug("Setting security key for Document Ids ...");
		cryptoKeyData = cryptoKey;
		useSignature = true;
	}


	@Override
	public void init() {
		// Without a key, init leaves the factories untouched, so they keep whatever parameters
		// they already hold.
		if(useSignature) {
			LOGGER.debug("Initializing Document Id factories to use signature");
			for(IDocIdFactory factory : docIdFactories) {
				factory.setParameter(IDocIdFactory.Parameter.ENTDOCID_SIGNATURE_KEY, cryptoKeyData);
				factory.setParameter(IDocIdFactory.Parameter.ENTDOCID_USE_SIGNATURE, true);
			}
		}
	}

	@Override
	public IDocIdFactory getDocIdFactory() {
		// Index 0 is the DigestedIdFactory, so that factory creates ids; the other two are
		// reachable only through getAllDocIdFactories.
		return docIdFactories[0];
	}

	@Override
	public List<IDocIdFactory> getAllDocIdFactories() {
		// Arrays.asList gives a fixed-size list backed by the static array, so calling set on it
		// would replace a shared factory.
		return Arrays.asList(docIdFactories);
	}

}
