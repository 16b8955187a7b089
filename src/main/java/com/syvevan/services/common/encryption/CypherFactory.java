/*
 * Builds one Keyczar cypher, either from a keyset path or from in-memory key data, and wraps it
 * twice: first in a facade constructed around the factory itself, then in an ENC(...) wrapper
 * around that facade. The getters return these shared instances. Key export and key update act on
 * the cypher's keystore, which must be a KeyczarKeystore.
 */
package com.syvevan.services.common.encryption;

import com.syvevan.services.common.encryption.keyczar.EncryptionData;
import com.syvevan.services.common.encryption.keyczar.KeyczarCypher;
import com.syvevan.services.common.encryption.keyczar.KeyczarCypherFacade;
import com.syvevan.services.common.encryption.keyczar.KeyczarKeystore;
import com.syvevan.services.common.encryption.keyczar.keystore.AsgKeyczarKey;
import com.syvevan.services.common.encryption.keyczar.keystore.KeyczarFileKeystore;
import com.syvevan.services.common.encryption.keyczar.keystore.KeyczarMapKeystore;

import java.util.Map;

import org.keyczar.exceptions.KeyczarException;

/**
 * Cypher Factory with common set up that can be used by several application
 * components
 */

public class CypherFactory {

	/**
	 * Set once by either constructor and returned by the getters without copying.
	 */
	private KeyczarCypher keyczarCypher;
	private KeyczarCypherFacade keyczarFacade;
	private EncWrapper keyczarEncWrapper;

	public CypherFactory(String keysetPath) throws CypherException {
		final KeyczarFileKeystore keystore = new KeyczarFileKeystore(keysetPath);
		keyczarCypher = new KeyczarCypher(keystore);
		// The facade receives this factory, so keyczarCypher is assigned before the facade is
		// built.
		keyczarFacade = new KeyczarCypherFacade(this);
		keyczarEncWrapper = new EncWrapper(keyczarFacade);
	}

	public CypherFactory(EncryptionData encData) throws CypherException {
		// A null encData yields a keystore built from null keys and empty metadata.
		Map<Integer, AsgKeyczarKey> keys = (encData == null)? null : encData.getKeys();
		String metadata = (encData == null)? "" : encData.getMetadata();
		KeyczarMapKeystore keystore = new KeyczarMapKeystore(keys, metadata);
		keyczarCypher = new KeyczarCypher(keystore);
		keyczarFacade = new KeyczarCypherFacade(this);
		keyczarEncWrapper = new EncWrapper(keyczarFacade);
	}

	public Cypher getBlowfishCypher() {
		throw new UnsupportedOperationException("Not implemented yet");
	}

	public Cypher getKeyczarCypher() {
		return keyczarCypher;
	}

	public CypherFacade getKeyczarCypherFacade() {
		return keyczarFacade;
	}

	public CypherFacade getKeyczarEncWrapperCypherFacade() {
		return keyczarEncWrapper;
	}

	public EncryptionData getEncryptionKeysData() {
		final KeyczarKeystore keyczarKeystore = getKeyczarKeystore();

		String metadata;
		try {
			metadata = keyczarKeystore.getMetadata();
		} catch (KeyczarException e) {
			// Wrapped in an unchecked exception, so this method declares no checked exception.
			throw new RuntimeException("Failed to get metadata", e);
		}

		return new EncryptionData(
				keyczarKeystore.getKeys(),
				metadata
		);
	}

	private KeyczarKeystore getKeyczarKeystore() {
		// Any other keystore type makes export and update throw UnsupportedOperationException.
		if (keyczarCypher.getKeystore() instanceof KeyczarKeystore) {
			return (KeyczarKeystore) keyczarCypher.getKeystore();
		}
		else {
			throw new UnsupportedOperationException("Keyczar cypher doesn't use KeyczarKeystore");
		}
	}

	public void updateKeyczarKeys(EncryptionData encryptionData) throws CypherException {
		final KeyczarKeystore keyczarKeystore = getKeyczarKeystore();
		// Applies the new keys to the same keystore object the cypher returned.
		keyczarKeystore.updateKeys(encryptionData);
	}

	/**
	 * Delegates to the Keyczar cypher; a WrongCypherException, like any other CypherException,
	 * reaches the caller unchanged.
	 */
	public String decrypt(String encryptedData) throws CypherException {
		try {
			return getKeyczarCypher().decrypt(encryptedData);
		} catch (WrongCypherException e) {
			throw e;
		}
	}
}
