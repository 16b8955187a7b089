package com.syvevan.services.common.encryption.blowfish;

import com.syvevan.services.common.encryption.AsgKeystore;
import com.syvevan.services.common.encryption.Cypher;
import com.syvevan.services.common.encryption.CypherException;
import com.syvevan.services.common.encryption.CypherFacade;
import com.syvevan.services.common.encryption.EncryptionException;
import com.syvevan.services.common.encryption.Key;

import java.io.IOException;
import java.nio.file.Paths;

/**
 * Encryption wrapper that is using Blowfish encryption
 */
public class BlowfishCypher implements Cypher, AsgKeystore, CypherFacade {

	/**
	 * Path to security key file
	 */
	private String keyPath;

	/**
	 * Loaded security key data
	 */
	private BlowfishKey key;

	/**
	 * Constructor. Loads security key data from the key file
	 *
	 * @param keyPath path to security key file
	 * @throws CypherException if error occurs while loading of security key
	 */
	public BlowfishCypher(String keyPath) throws CypherException {
		this.keyPath = keyPath;
		try {
			this.key = new BlowfishKey(BlowfishCryptoUtil.loadKeyData(keyPath), keyPath);
		} catch (IOException e) {
			throw new CypherException("Failed to read encryption key", e);
		}
	}

	@Override
	public AsgKeystore getKeystore() {
		return this;
	}

	/**
	 * Encrypt text with Blowfish algorithm
	 *
	 * @param plainText clear text to be encrypted
	 * @return encrypted text
	 * @throws CypherException if error occurs during encryption
	 */
	@Override
	public String encrypt(String plainText) throws CypherException {
		try {
			return BlowfishCryptoUtil.encrypt(plainText, key.getKeyBytes());
		} catch (EncryptionException e) {
			throw new CypherException("failed to encrypt text", e);
		}
	}

	/**
	 * Decrypt text encrypted with Blowfish algorithm
	 *
	 * @param encryptedData encrypted text
	 * @return decrypted text
	 * @throws CypherException if error occurs during decryption
	 */
	@Override
	public String decrypt(String encryptedData) throws CypherException {
		try {
			return BlowfishCryptoUtil.decrypt(encryptedData, key.getKeyBytes());
		} catch (EncryptionException e) {
			throw new CypherException("Failed to decrypt text - " + encryptedData, e);
		}
	}

	/**
	 * Sign operation is not supported for Blowfish
	 *
	 * @throws UnsupportedOperationException always
	 */
	@Override
	public String sign(String data) {
		throw new UnsupportedOperationException("Signing with Blowfish is not supported");
	}


	@Override
	public Key generateKey() throws CypherException {
	    if (Paths.get(keyPath).toFile().exists()) {
	        throw new CypherException("It is forbidden to override existing key " + keyPath);
        }

		try {
			BlowfishCryptoUtil.generateKey(keyPath);
			this.key = new BlowfishKey(BlowfishCryptoUtil.loadKeyData(keyPath), keyPath);
		} catch (EncryptionException | IOException e) {
			throw new CypherException("Failed to generate new key", e);
		}
		return this.key;
	}

	@Override
	public Key getPrimaryKey() throws CypherException {
		return key;
	}
}
