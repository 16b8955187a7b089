/*
 * Builds, signs, checks and parses length-prefixed document ids. Each name and value is written as
 * its length, a dot and its text, so convertdocIDToArray can cut an id back into pairs without
 * escaping. getEntDocumentId can append a signature pair whose value is the hex MD5 of the key
 * bytes followed by the id text. validateDocID rebuilds the id from pairs that end in that
 * signature pair, strips the fixed-length suffix, recomputes and compares. The key is static,
 * loaded lazily from docIdCryptoKeyFile in the security keys folder under a lock, or set through
 * setCryptoKeyData.
 */
package com.syvevan.services.mobius.common.docid.util;

import com.syvevan.services.common.encryption.EncryptionException;
import com.syvevan.services.common.encryption.blowfish.BlowfishCryptoUtil;
import com.syvevan.services.config.sections.LocalFileStorage;
import com.syvevan.services.mobius.common.docid.exception.DocumentIdException;
import com.syvevan.services.mobius.common.pojo.NameValuePair;

import java.nio.file.Path;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.locks.ReentrantLock;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MessageDigestUtil {

    private static final Logger logger = LoggerFactory.getLogger(MessageDigestUtil.class);

    // Length of the "9.signature32." suffix plus the 32 hex characters of the signature
    private static final int TOTAL_SIGNATURE_LENGTH = String.valueOf("signature".length()).length() + "."
            .length() + "signature".length() + "32"
            .length() + ".".length() + 32;

    /**
     * Secret fed into every digest before the id text; null until the first signature or
     * validation loads it, or until setCryptoKeyData sets it.
     */
    private static byte[] cryptoKeyData = null;
    /**
     * Guards the file load in generateSignature; it is a separate lock from the class monitor that
     * setCryptoKeyData synchronizes on.
     */
    private static ReentrantLock lock = new ReentrantLock();

    private MessageDigestUtil() {
    }

    /**
     * Replaces the key for later signatures; null makes the next signature reload it from the
     * file.
     */
    public static synchronized void setCryptoKeyData(byte[] data) {
        logger.debug("Setting cryptokey data ..");
        MessageDigestUtil.cryptoKeyData = data;
    }

    /**
     * Without encryption the result is just the delimited pairs. With it, the 32 hex characters of
     * the digest are appended as a signature pair, so (ab, xyz) becomes 2.ab3.xyz followed by
     * 9.signature32. and the hex.
     */
    public static String getEntDocumentId(List<NameValuePair> docArray, boolean hasEncryption) {
        String docID = generateDelimitedDocID(docArray);
        if (hasEncryption) {
            byte[] hashValue = generateSignature(docID);
            String hexDocID = generateHexEncodeValue(hashValue);
            docID = generateDocID(docID, hexDocID);
        }
        logger.debug("getDocID() return value is {}", docID);
        return docID;
    }

    private static String generateDelimitedDocID(List<NameValuePair> docArray) {
        StringBuilder strBuff = new StringBuilder();
        try {
            for (NameValuePair pair : docArray) {
                if (pair != null) {
                    // Null names or values become empty strings, written as 0. with nothing after,
                    // and null pairs are skipped; lengths are character counts, which matches the
                    // substring arithmetic in convertdocIDToArray.
                    String keyName = pair.getKeyName() == null ? "" : pair.getKeyName();
                    String keyValue = pair.getKeyValue() == null ? "" : pair.getKeyValue();
                    strBuff.append(keyName.length());
                    strBuff.append(".");
                    strBuff.append(keyName);
                    strBuff.append(keyValue.length());
                    strBuff.append(".");
                    strBuff.append(keyValue);
                }
            }
        } catch (Exception e) {
            logger.error("error in generateDelimitedDocID() " + e.getMessage(), e);
        }

        return strBuff.toString();
    }

    private static String appendToDocID(String docID, List<NameValuePair> docArray) {
        try {
            StringBuilder docIDstrBuff = new StringBuilder();

            for (NameValuePair nameVal : docArray) {
                if (logger.isDebugEnabled()) {
                    StringBuilder strBuff = new StringBuilder();
                    strBuff.append(nameVal.getKeyName());
                    strBuff.append("=");
                    strBuff.append(nameVal.getKeyValue());
                }
                if (nameVal != null) {
                    docIDstrBuff.append(nameVal.getKeyName().length());
                    docIDstrBuff.append(".");
                    docIDstrBuff.append(nameVal.getKeyName());
                    docIDstrBuff.append(nameVal.getKeyValue().length());
                    docIDstrBuff.append(".");
                    docIDstrBuff.append(nameVal.getKeyValue());
                }
            }

            docID = docID + docIDstrBuff.toString();
        } catch (Exception e) {
            logger.error("error in appendToDocID() " + e.getMessage(), e);
        }

        return docID;
    }

    private static byte[] generateSignature(String docID) {
        MessageDigest md;
        byte[] hashBytes = null;

        // Loads the key on first use.
        if (cryptoKeyData == null) {
            lock.lock();
            try {
                Path configKeyPath = LocalFileStorage.getSecurityKeysFolderPath().resolve("docIdCryptoKeyFile");
                if (configKeyPath.toFile().exists()) {
                    cryptoKeyData = BlowfishCryptoUtil.loadKeyData(configKeyPath.toString());
                } else {
                    throw new EncryptionException("docIdCryptoFile is not found in following location " + configKeyPath);
                }
            } catch (Exception e) {
                // Any failure, including a missing file, reaches callers as
                // IllegalArgumentException with the original as cause.
                throw new IllegalArgumentException(e.getMessage(), e);
            } finally {
                lock.unlock();
            }
        }

        // Create the MD5 hash of the key data followed by the docID
        if (docID != null && docID.length() != 0) {
            try {
                md = MessageDigest.getInstance("MD5");
                // The key bytes enter the digest first, so the same id under another key gives
                // another signature; the id text is encoded with the platform default charset.
                md.update(cryptoKeyData);
                hashBytes = md.digest(docID.getBytes());
            } catch (NoSuchAlgorithmException noe) {
                // On missing MD5 support this logs and the method returns null.
                logger.error("error in generateSignature() " + noe.getMessage(), noe);
            } catch (Exception e) {
                throw new DocumentIdException("Problem creating digest", e);
            }

            return hashBytes;
        } else {
            logger.error("Can't sign empty docID");
            throw new IllegalArgumentException("Unable to sign empty docId");
        }

    }

    /*
     *  Convert a 16 byte digest to a hex string, yielding a 32 character hex string
     */

    private static String generateHexEncodeValue(byte[] docIDSignature) {
        StringBuilder result = new StringBuilder();
        try {
            // Each byte gives two lowercase hex digits, high nibble first. Masking removes the
            // sign extension of Java bytes, so byte -1 (0xff) indexes 15 and 15 and gives ff; a
            // 16-byte MD5 gives 32 characters.
            char[] digits = {'0', '1', '2', '3', '4', '5', '6', '7',
                    '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};

            for (byte b : docIDSignature) {
                result.append(digits[(b & 0xf0) >> 4]);
                result.append(digits[b & 0x0f]);
            }
        } catch (Exception e) {
            logger.error("error in generateHexEncodeValue() " + e.getMessage(), e);
        }
        return result.toString();
    }

    private static String generateDocID(String docID, String docIDSignature) {
        StringBuilder strBuff = new StringBuilder();

        try {
            // The suffix written here, 9.signature, the signature length, a dot and the hex, is 46
            // characters for a 32-character signature, which is the length validateDocID strips
            // off.
            strBuff.append(docID);
            strBuff.append("signature".length());
            strBuff.append(".");
            strBuff.append("signature");
            strBuff.append(docIDSignature.length());
            strBuff.append(".");
            strBuff.append(docIDSignature);
        } catch (Exception e) {
            logger.error("error in generateDocID() " + e.getMessage(), e);
        }
        logger.debug("final docID with signature included is : {}", strBuff.toString());


        return strBuff.toString();
    }

    /**
     * Finds the first occurrence of the word signature anywhere in the id and returns the text
     * between the next two dots; after signature32.<hex> that is the hex. Returns an empty string
     * if the word is absent or parsing fails.
     */
    private static String extractSignature(String docID) {
        logger.info("Entering extractSignature()");
        String signature = "";
        try {
            Pattern p1 = Pattern.compile("signature");
            Matcher m1 = p1.matcher(docID); // get a matcher object
            boolean bfound = m1.find();
            if (bfound) {
                String shortdocID = docID.substring(m1.end(0));
                String[] temp = shortdocID.split("\\.");
                if(temp !=null)
                    signature = temp[1];
            }
        } catch (Exception e) {
            logger.error("error in extractSignature() " + e.getMessage(), e);
        }

        logger.debug("signature extracted is  {}", signature);
        logger.info("Leaving extractSignature()");
        return signature;
    }

    public static boolean validateDocID(List<NameValuePair> docArray) {
        logger.info("Entering validateDocID()");
        String hexValue = "";
        String newHexValue = "";
        String docID;
        String delimitedDocID;
        byte[] newSignature;
        boolean isValid = false;

        try {
            docID = generateDelimitedDocID(docArray);
            hexValue = extractSignature(docID);
            // This assumes the signature pair is last with a 32-character value: for pairs (ab,
            // xyz) plus the signature the id is 55 characters, and cutting 46 leaves 2.ab3.xyz,
            // the text that was signed.
            delimitedDocID = docID.substring(0, docID.length() - TOTAL_SIGNATURE_LENGTH);
            newSignature = generateSignature(delimitedDocID);
            newHexValue = generateHexEncodeValue(newSignature);

            // The comparison ignores case, and any exception above, such as an id shorter than 46
            // characters, leaves the result false.
            if (newHexValue.equalsIgnoreCase(hexValue)) {
                isValid = true;
            } else {
                isValid = false;
            }
        } catch (Exception e) {
            logger.error("error in validateDocID() " + e.getMessage(), e);
        }

        logger.debug("signature validity is {}", isValid);
        logger.info("Leaving validateDocID()");
        return isValid;
    }


    /**
     * Decide the length of the name
     * Get the next variable length string, up to a ".", that is the length
     * Get that many characters, starting after the ".".
     */
    public static List<NameValuePair> convertdocIDToArray(String sDocID) {
        String[] docIDArray;
        String[] tokens;
        int firstDocIDLength;
        List<NameValuePair> rtnData = new ArrayList<NameValuePair>();
        int i = 0;
        int delimiterPos = 0;
        logger.debug("Incoming Document Id: {}", sDocID);
        Pattern opattern = Pattern.compile("\\.");
        tokens = opattern.split(sDocID);
        // One slot is allotted per dot-separated token; slots left unused stay null and stop the
        // pairing loop below.
        docIDArray = new String[tokens.length];
        if (tokens.length > 0) {
            while (tokens.length > 0) {
                if (sDocID.length() > 0) {
                    tokens = opattern.split(sDocID);
                    // Each pass reads the length before the first dot and takes that many
                    // characters after it, so dots inside names or values are kept (3.a.b yields
                    // a.b). For 2.ab3.xyz the passes yield ab and then xyz, and leave an empty
                    // string that ends the loop.
                    firstDocIDLength = Integer.parseInt(tokens[0]);
                    delimiterPos = sDocID.indexOf(".");
                    docIDArray[i] = sDocID.substring(delimiterPos + 1, firstDocIDLength + delimiterPos + 1);
                    sDocID = sDocID.substring(delimiterPos + 1 + firstDocIDLength);
                    i++;
                } else if (sDocID.length() == 0) {
                    logger.debug("end of docID has reached and hence exiting");
                    break;
                }
            }
        }
        int docArrayLen = docIDArray.length;
        logger.debug("docIDArray length is {}", docArrayLen);
        int j = 0;
        // Entries alternate name and value, and each two slots become one NameValuePair; the first
        // null slot stops the loop, so 2.ab3.xyz gives the single pair (ab, xyz).
        while (j < docArrayLen) {
            if (docIDArray[j] != null) {
                rtnData.add(new NameValuePair(docIDArray[j], docIDArray[j + 1]));
            }
            if (docIDArray[j] == null) {
                break;
            } else {
                j = j + 2;
            }
        }
        logger.debug("rtnData length is {}", rtnData.size());
        return rtnData;
    }
}
