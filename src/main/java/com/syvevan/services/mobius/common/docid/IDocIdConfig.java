package com.syvevan.services.mobius.common.docid;

import java.util.List;

/**
 * This interface should be implemented by a singleton object that is used to configure how objects identified by the
 * toolkit are stored in document oriented storage.
 *
 **/
public interface IDocIdConfig {

	public final static String DOCID_FACTORY_BLOWFISH = "com.mobius.tcmservices.docid.blowfish.BlowfishIdFactory";
	public final static String DOCID_FACTORY_DIGEST = "com.mobius.tcmservices.docid.digest.DigestedIdFactory";

	/**
	 * Initialization. 
	 */
	public void init();

	/**
	 * Get the factory to be used for creating Enterprise Document IDs.
	 */
	public IDocIdFactory getDocIdFactory();

	/**
	 * Every factory of this configuration; getDocIdFactory picks the one used for new ids.
	 */
	public List<IDocIdFactory> getAllDocIdFactories();

}
