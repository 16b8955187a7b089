package com.syvevan.services.common.encryption;

public interface CypherFacade {
	/**
	 * Encrypts clear text
	 *
	 * @param plainText clear text to be encrypted
	 * @return encrypted string
	 * @throws CypherException if error occurred finalising processing
	 */
	String encrypt(String plainText) throws CypherException;

	/**
	 * Decrypts previously encrypted text
	 *
	 * @param encryptedData previously encrypted string
	 * @return matching plain text
	 * @throws CypherException if error occurred finalising processing
	 */
	String decrypt(String encryptedData) throws CypherException;

}
