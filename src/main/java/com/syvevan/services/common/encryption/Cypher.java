/*
 * Extends the encrypt/decrypt facade with keystore access and signing of data strings.
 */
package com.syvevan.services.common.encryption;

public interface Cypher extends CypherFacade {
	AsgKeystore getKeystore();
	String encrypt(String plainText) throws CypherException;
	String decrypt(String encryptedData) throws CypherException;
	String sign(String data) throws CypherException;
}
