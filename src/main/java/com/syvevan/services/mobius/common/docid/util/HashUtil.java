package com.syvevan.services.mobius.common.docid.util;

import com.syvevan.services.mobius.common.pojo.NameValuePair;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class HashUtil {

    private final static Logger logger = LoggerFactory.getLogger(HashUtil.class);

    private static final char[] HEXDIGITS = {'0', '1', '2', '3', '4', '5', '6', '7',
            '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};


    public static final String REPOSITORYID = "repositoryid";

    private HashUtil() {
    }

    /*
     * Pack the values list, add the repository id, and compute the MD5 hash.
     * In the error case where we can not compute a valid hash, use the compacted values.
     */
    public static String hashDocId(List<NameValuePair> items, String repositoryId) {
        return digest(compactDocId(items, repositoryId));
    }

    /**
     * Create a distinct, unambiguous string from the list of key/value pairs.
     * Pack the strings as 'size delimiter variable length string'. This insures that the strings can not collide.
     * Do not use a plain concatenation of strings to create the HashId, as it can be ambiguous.
     * <p>
     * Ex:
     * {"hel","lo"} and {"he","llo"} both concatenate to the same string.
     * <p>
     * By packing the strings, we avoid this problem.
     */
    private static String compactDocId(List<NameValuePair> items, String repositoryId) {
        if ((items == null) || (items.isEmpty())) {
            logger.warn("No items submitted to hash function");
            throw new IllegalArgumentException("No items submitted to hash function");
        }
        if (repositoryId == null) {
            logger.debug("RepositoryId missing in hash function");
            throw new IllegalArgumentException("No items submitted to hash function");
        }

        StringBuilder buffer = new StringBuilder();
        for (NameValuePair item: items) {
            addPackedItem(buffer, item);
        }
        addPackedItem(buffer, REPOSITORYID, repositoryId);
        return buffer.toString();
    }

    private static void addPackedItem(StringBuilder buffer, NameValuePair item) {
        String name = item.getKeyName();
        if ((name == null) || (name.length() == 0)) {
            logger.error("Skipping item with empty name ..");
            return;
        }
        addVariableLengthString(buffer, name);
        String value = item.getKeyValue();
        if (value != null)
            addVariableLengthString(buffer, value);
    }

    private static void addPackedItem(StringBuilder buffer, String name, String value)
    {
        addVariableLengthString(buffer, name);
        addVariableLengthString(buffer, value);
    }

    private static void addVariableLengthString(StringBuilder buffer, String string) {
        buffer.append(string.length()).append('.').append(string);
    }

    /**
     * Compute an MD5 digest, and return that as a hash value.
     * Return the string value of the digest as a 32 character hex string
     */
    private static String digest(String source) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            return hexValue(md.digest(source.getBytes()));

        } catch (NoSuchAlgorithmException e) {
            // this shouldn't happen but ...
            logger.error("Unable to digest compacted value using MD5 [" + e.getMessage() + "]", e);
            return source;
        }
    }

    /**
     *  Convert a 16 byte digest to a hex string, yielding a 32 character hex string
     *
     */
    private static String hexValue(byte[] bytes) {
        if (bytes == null) {
            logger.error("Null digest generated");
            return "";
        }
        StringBuilder buffer = new StringBuilder();
        for (byte b : bytes) {
            buffer.append(HEXDIGITS[(b & 0xf0) >> 4]);
            buffer.append(HEXDIGITS[b & 0x0f]);

        }
        return buffer.toString();
    }

}
