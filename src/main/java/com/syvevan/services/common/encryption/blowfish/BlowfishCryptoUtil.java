package com.syvevan.services.common.encryption.blowfish;

import com.syvevan.services.common.encryption.EncryptionException;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.Random;

/**
 * Blowfish based text encryption/decryption utility. Encrypted text carries a SHA-1 hash
 * of the clear text and is hex encoded. Also provides generation and loading of security key files.
 */
public class BlowfishCryptoUtil {
  // ======================================
  // Static Constants
  // ======================================
  /** hex digit string */
  private static final char[] HEXDIGITS = {'0','1','2','3','4','5','6','7','8','9','a','b','c','d','e','f'};
  /** SHA-1 hash length in bytes */
  private static final int LGHASH = 20;
  /** Max random value */
  private static final int MAX_RAND = 32767;
  /** key length in bytes */
  private static final int LGKEY = 64;

  // private constructor
  private BlowfishCryptoUtil() {
  }

  /**
   * Encrypt input text based on security key data.
   *
   * @param clearText clear text to be encrypted
   * @param keyData security key data
   * @return encrypted text
   * @throws EncryptionException if security key data is null
   */
  public static String encrypt(String clearText, byte[] keyData) throws EncryptionException {
    if (keyData == null) {
      throw new EncryptionException("Security key data is null!");
    }

    // note text
    byte[] clearBytes = clearText.getBytes(StandardCharsets.UTF_8);
    int clearLength = clearBytes.length;
    int cipherLength = clearLength + LGHASH;

    // allocate buffer
    byte[] cipherBytes = new byte[cipherLength];

    // copy clear text to front of byte buffer
    for(int i=0; i<cipherLength; i++) {
      cipherBytes[i] = (i < clearLength) ? clearBytes[i] : (byte)0;
    }

    // compute hash over buffer
    SHA1 sha1 = new SHA1();
    sha1.sha1Init();
    sha1.sha1Update(clearBytes, clearLength);
    sha1.sha1Final(cipherBytes, clearLength);

    // using key data, encrypt entire buffer, including HASH
    Crypt crypt = new Crypt(keyData);
    crypt.encrypt(cipherBytes, cipherLength);

    // hex encode
    return new String(hexEncode(cipherBytes));
  }

  /**
   * Encrypt input text based on security key file.
   *
   * @param clearText clear text to be encrypted
   * @param keyFileName name of a security key file
   * @return encrypted text
   * @throws EncryptionException if the key file can't be read or doesn't exist
   */
  public static String encrypt(String clearText, String keyFileName) throws EncryptionException {
    byte[] keyData;
    try {
      keyData = loadKeyData(keyFileName);
    } catch (IOException e) {
      throw new EncryptionException(e);
    }
    if (keyData == null) {
      throw new EncryptionException("Security key file doesn't exist - " + keyFileName);
    }

    return encrypt(clearText, keyData);
  }

  /**
   * Decrypt input text based on security key data.
   *
   * @param cipherText encrypted text
   * @param keyData security key data
   * @return decrypted text
   * @throws EncryptionException if the encrypted string is invalid or was tampered
   */
  public static String decrypt(String cipherText, byte[] keyData) throws EncryptionException {
    // extract cipher bytes from text
    int hexLength = cipherText.length();
    int cipherLength = hexLength/2;
    int clearLength = cipherLength - LGHASH;

    if (clearLength < 1) {
      throw new EncryptionException("Invalid encrypted string");
    }

    // decode hex characters
    byte[] cipherBytes = hexDecode(cipherText.getBytes());

    Crypt crypt = new Crypt(keyData);
    crypt.decrypt(cipherBytes, cipherLength);

    // verify hash over decrypted clear text
    SHA1 sha1 = new SHA1();
    sha1.sha1Init();
    sha1.sha1Update(cipherBytes, clearLength);
    byte[] mpcHash = new byte[LGHASH];
    sha1.sha1Final(mpcHash, 0);
    int hashIndx = 0;
    for (int xx = clearLength; (xx < cipherBytes.length) && (hashIndx < LGHASH); ++xx) {
      if( mpcHash[hashIndx++] !=  cipherBytes[xx]) {
      	throw new EncryptionException("Input encrypted string was tampered");
      }
    }

    // extract clear text from buffer, we don't want to return the hash as part
    // of the the encrypted text.
    return new String(cipherBytes, 0, clearLength, StandardCharsets.UTF_8);
  }

  /**
   * Decrypt input text based on security key file.
   *
   * @param cipherText encrypted text
   * @param keyFileName name of a security key file
   * @return decrypted text
   * @throws EncryptionException if the key file can't be read or doesn't exist, or decryption fails
   */
  public static String decrypt(String cipherText, String keyFileName) throws EncryptionException {
    byte[] keyData;
    try {
      keyData = loadKeyData(keyFileName);
    } catch (IOException e) {
      throw new EncryptionException(e);
    }
    if (keyData == null) {
      throw new EncryptionException("Security key file doesn't exist - " + keyFileName);
    }

    return decrypt(cipherText, keyData);
  }

  /**
   * Generates random security key of printable characters and writes it to the given file
   *
   * @param keyFilename name of security key file
   * @throws EncryptionException if error occurs
   */
  public static void generateKey(String keyFilename) throws EncryptionException {
    // simple create binary string of random
    try (FileOutputStream fOut = new FileOutputStream(URLDecoder.decode(keyFilename, "UTF-8"))) {
      Random rand = new SecureRandom();
      for(int i = 0; i<LGKEY; i++) {
        fOut.write(33 + (rand.nextInt(MAX_RAND) % 64));
      }
    } catch (IOException e) {
      throw new EncryptionException(e);
    }
  }

  /**
   * Load security key data from security key file
   * @param keyFilename name of security key file
   * @return loaded security key data, or null if file name is null or the file is empty/missing
   * @throws IOException if I/O error occurs
   */
  public static byte[] loadKeyData(String keyFilename) throws IOException {
    if (keyFilename == null) return null;
    File keyFile = new File(URLDecoder.decode(keyFilename, "UTF-8"));
    int len = (int)keyFile.length();
    if (len == 0) return null;
    byte[] keyData;
    int readCount;

    try (FileInputStream fis = new FileInputStream(keyFile)) {
      // extra trailing zero byte terminates the key
      keyData = new byte[len+1];
      readCount  = fis.read(keyData);
      if (readCount != len) {
      	throw new IOException("unable to read key file: " + keyFilename);
      }
      keyData[len] = 0;
    }
    return keyData;
  }

  /**
   * Encodes byte array to hex string
   * @param byteBuf input byte array
   * @return char array encoded to hex string, i.e. 2 chars per byte
   */
  private static char[] hexEncode(byte[] byteBuf) {
    if ((byteBuf == null) || (byteBuf.length == 0)) {
      return new char[0];
    }

    // allocate buffer
    char[] hexBuf = new char[byteBuf.length*2];

    // encode each byte
    for(int i=0; i<byteBuf.length; i++) {
      int t = byteBuf[i] & 0xFF;
      hexBuf[2*i] = HEXDIGITS[t/16];
      hexBuf[2*i+1] = HEXDIGITS[t%16];
    }

    return hexBuf;
  }

  /**
   * Decodes hex byte array to byte array
   * @param hexBuf - hex byte array
   * @return bytes decoded from hex, i.e. 1 byte per 2 input bytes
   */
  private static byte[] hexDecode(byte[] hexBuf) {
    if ((hexBuf == null) || (hexBuf.length == 0)) {
      return new byte[0];
    }
    String hexStr = "0123456789abcdef";

    // allocate buffer
    byte[] byteBuf = new byte[hexBuf.length/2];

    // decode from hex chars
    for (int i = 0; i < byteBuf.length; i++) {
      int pDigHigh = hexStr.indexOf(hexBuf[2*i]);
      int pDigitLow = hexStr.indexOf(hexBuf[2*i+1]);
      int val = 16*pDigHigh + pDigitLow;
      byteBuf[i] = (byte) val;
    }

    return byteBuf;
  }
}
