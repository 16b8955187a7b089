/*
 * Encrypts and decrypts strings with a Jasypt password-based encryptor whose password is the first
 * line of the key file named in EncryptionProperties. pbeStringEncryptor must run before any
 * encrypt or decrypt call, either as a PostConstruct hook or by hand. Until it succeeds the
 * encryptor stays null, and each encrypt or decrypt call fails with a CypherException from
 * getEncryptor.
 */
package com.syvevan.services.common.encryption.jasypt;

import com.syvevan.services.common.encryption.AsgKeystore;
import com.syvevan.services.common.encryption.Cypher;
import com.syvevan.services.common.encryption.CypherException;
import com.syvevan.services.common.encryption.CypherFacade;

import javax.annotation.PostConstruct;

import org.jasypt.encryption.StringEncryptor;
import org.jasypt.exceptions.EncryptionOperationNotPossibleException;
import org.jasypt.encryption.pbe.PooledPBEStringEncryptor;
import org.jasypt.encryption.pbe.config.SimpleStringPBEConfig;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Encryption facade base on the Jasypt library with specific implementation -
 * {@link org.jasypt.encryption.pbe.PooledPBEStringEncryptor}.
 *
 */
public class JasyptCypher implements Cypher, CypherFacade {

  private final EncryptionProperties encryptionProperties;
  private Logger log = LoggerFactory.getLogger(this.getClass());
  private StringEncryptor encryptor;

  public JasyptCypher(EncryptionProperties encryptionProperties) {
    this.encryptionProperties = encryptionProperties;
  }

  /**
   * Initialize jasypt properties.
   */
  @PostConstruct
  public void pbeStringEncryptor() {

    try {
      SimpleStringPBEConfig config = new SimpleStringPBEConfig();
      // Reading the primary key first creates the key file with a new random password if it does
      // not exist yet.
      config.setPasswordCharArray(getKeystore().getPrimaryKey().getKeyDataAsCharArray());
      config.setAlgorithm("PBEWithMD5AndDES");
      config.setKeyObtentionIterations("1000");
      config.setPoolSize(1);
      // A null or empty provider name leaves Jasypt's default provider in place.
      if (encryptionProperties.getProviderName() != null
          && !encryptionProperties.getProviderName().isEmpty()) {
        config.setProviderName(encryptionProperties.getProviderName());
      }
      // A random salt makes the same plain text encrypt to a different base64 string on each call,
      // so encrypted values cannot be compared for equality.
      config.setSaltGeneratorClassName("org.jasypt.salt.RandomSaltGenerator");
      config.setStringOutputType("base64");
      PooledPBEStringEncryptor pooledPBEStringEncryptor = new PooledPBEStringEncryptor();
      pooledPBEStringEncryptor.setConfig(config);
      encryptor = pooledPBEStringEncryptor;
    } catch (CypherException e) {
      // The failure is only logged; the object stays usable but cannot encrypt or decrypt.
      log.error("Cypher Exception : ", e);
    }
  }

  @Override
  public AsgKeystore getKeystore() {
    // A new keystore is made on each call, so the key file is read again each time.
    return new JasyptKeystore(encryptionProperties.getFilename());
  }

  @Override
  public String encrypt(String plainText) throws CypherException {
    return getEncryptor().encrypt(plainText);
  }


  @Override
  public String decrypt(String encryptedData) throws CypherException {
    try {
      return getEncryptor().decrypt(encryptedData);
    } catch (EncryptionOperationNotPossibleException e) {
      // Jasypt throws this when the text cannot be decrypted, for example with a different key or
      // altered input; it is rethrown as a CypherException with the input text in the message.
      throw new CypherException("Failed to decrypt text - " + encryptedData, e);
    }
  }

  /**
   * The encryptor, or a CypherException when its key could not be read at initialisation.
   */
  private StringEncryptor getEncryptor() throws CypherException {
    if (encryptor == null) {
      throw new CypherException("No key to encrypt with in " + encryptionProperties.getFilename());
    }
    return encryptor;
  }

  @Override
  public String sign(String data) throws CypherException {
    // Always throws; this class offers no signing.
    throw new UnsupportedOperationException("This method is not implemented");
  }


}
