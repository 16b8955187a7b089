/*
 * Wraps a Keyczar AES key with a name and makes it serializable through both Java serialization
 * and Jackson JSON. Neither path writes the Keyczar key as an object: each writes its string form
 * and rebuilds it with the AES key builder on reading. Equality and hash code come from the
 * wrapped key alone, so two wrappers with different names but the same key are equal.
 * KeyczarKeystore relies on that hash code to index its keys.
 */
package com.syvevan.services.common.encryption.keyczar.keystore;

import com.syvevan.services.common.encryption.Key;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.ObjectCodec;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.JsonDeserializer;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.JsonSerializer;
import com.fasterxml.jackson.databind.SerializerProvider;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

import org.keyczar.DefaultKeyType;
import org.keyczar.KeyczarKey;
import org.keyczar.exceptions.KeyczarException;
import org.keyczar.interfaces.KeyType;

@JsonSerialize(using = AsgKeyczarKey.AsgKeyczarKeySerializer.class)
@JsonDeserialize(using = AsgKeyczarKey.AsgKeyczarKeyDeserializer.class)
public class AsgKeyczarKey implements Key, Serializable {
    private static final long serialVersionUID = 8794241608665934574L;
    private static final KeyType type = DefaultKeyType.AES;
    private static final String NAME = "name";
    private static final String KEY = "keyData";
    /**
     * Transient because writeObject and readObject write and read it by hand as its string form.
     */
    private transient KeyczarKey keyczarKey;
    private final String keyczarName;

    public AsgKeyczarKey(KeyczarKey key, String name) {
        this.keyczarKey = key;
        this.keyczarName = name;
    }

    public KeyczarKey getKey() {
        return keyczarKey;
    }

    @Override
    public String getName() {
        return keyczarName;
    }

    /**
     * Should not be used
     *
     * @return String representation of Keyczar Key
     * @see #getKeyDataAsCharArray()
     */
    @Deprecated
    @Override
    public String getKeyData() {
        return keyczarKey.toString();
    }

    @Override
    public char[] getKeyDataAsCharArray() {
        return keyczarKey.toString().toCharArray();
    }

    @Override
    public String toString() {
        return keyczarKey.toString();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof AsgKeyczarKey)) return false;

        AsgKeyczarKey that = (AsgKeyczarKey) o;

        // The name is ignored here, matching hashCode.
        return keyczarKey.equals(that.keyczarKey);

    }

    @Override
    public int hashCode() {
        return keyczarKey.hashCode();
    }

    /**
     * @return hexadecimal String representation of the key's hash code
     */
    public String hashString() {
        // The hash code is split into big-endian bytes and joined back, so the result equals
        // Integer.toHexString(hashCode). For example, 255 gives "ff" with no leading zeros, and -1
        // gives "ffffffff".
        byte[] hash = fromInt(keyczarKey.hashCode());
        return Integer.toHexString((hash[0] & 0xff) << 24 |
                (hash[1] & 0xff) << 16 |
                (hash[2] & 0xff) << 8 |
                (hash[3] & 0xff));
    }

    /**
     * Converts a single integer into a byte array.
     *
     * @param input the integer which you wish to convert into a 4 element byte array
     * @return a byte array containing a representation of the input parameter
     */
    public static byte[] fromInt(int input) {
        byte[] output = new byte[4];
        writeInt(input, output, 0);
        return output;
    }

    /**
     * Writes four bytes starting at offset, so dest needs at least offset + 4 elements; for
     * example, 0x12345678 becomes 0x12, 0x34, 0x56, 0x78.
     */
    static void writeInt(int input, byte[] dest, int offset) {
        // The value is split over the bytes in big endian order
        dest[offset++] = (byte) (input >> 24);
        dest[offset++] = (byte) (input >> 16);
        dest[offset++] = (byte) (input >> 8);
        dest[offset++] = (byte) input;
    }


    private void writeObject(ObjectOutputStream os) throws IOException {
        os.defaultWriteObject();
        // The key's string form follows the default fields (the name), and readObject must read
        // them in the same order.
        os.writeObject(keyczarKey.toString());
    }

    private void readObject(ObjectInputStream is) throws IOException, ClassNotFoundException {
        is.defaultReadObject();
        String keyString = (String) is.readObject();
        try {
            // Rebuilds the transient key. A string the AES builder rejects becomes an unchecked
            // RuntimeException, because readObject declares only IOException and
            // ClassNotFoundException.
            keyczarKey = type.getBuilder().read(keyString);
        } catch (KeyczarException e) {
            throw new RuntimeException("Unable to read Keyczar Stream", e);
        }
    }

    /**
     * Class should be used as serialization helper
     */
    public static class AsgKeyczarKeySerializer extends JsonSerializer<AsgKeyczarKey> {
        @Override
        public void serialize(AsgKeyczarKey asgKey, JsonGenerator jsonGenerator, SerializerProvider serializerProvider) throws IOException {
            // Writes an object with the fields "name" and "keyData", the same two field names the
            // deserializer reads.
            jsonGenerator.writeStartObject();
            jsonGenerator.writeStringField(NAME, asgKey.getName());
            jsonGenerator.writeStringField(KEY, new String(asgKey.getKeyDataAsCharArray()));
            jsonGenerator.writeEndObject();
        }
    }

    /**
     * @see AsgKeyczarKeySerializer
     */
    public static class AsgKeyczarKeyDeserializer extends JsonDeserializer<AsgKeyczarKey> {
        @Override
        public AsgKeyczarKey deserialize(JsonParser jp, DeserializationContext ctxt) throws IOException {
            ObjectCodec oc = jp.getCodec();
            JsonNode node = oc.readTree(jp);
            // Both fields must be present: node.get returns null for a missing field, and the
            // asText call on it then fails.
            String name = node.get(NAME).asText();
            String keyData = node.get(KEY).asText();
            KeyczarKey key;
            try {
                // A string that is not a valid AES Keyczar key becomes an IOException, which
                // Jackson reports as a read failure.
                key = type.getBuilder().read(keyData);
            } catch (KeyczarException e) {
                throw new IOException("Failed to read KeyczarKey from JSON", e);
            }
            return new AsgKeyczarKey(key, name);
        }
    }

}
