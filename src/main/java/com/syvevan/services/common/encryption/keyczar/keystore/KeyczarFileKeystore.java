/*
 * Keeps the keystore's keys and metadata on disk in one directory: a metadata file named meta plus
 * one file per key, named after the key. The constructor loads that directory; when meta does not
 * exist, it starts new metadata and generates and writes a first key. A newly generated key writes
 * its own file and then meta. updateKeys and removeNotPrimaryKeys delete the files of all keys
 * held before the change, then write the current keys and meta.
 */
package com.syvevan.services.common.encryption.keyczar.keystore;

import com.syvevan.services.common.encryption.CypherException;
import com.syvevan.services.common.encryption.keyczar.EncryptionData;
import com.syvevan.services.common.encryption.keyczar.KeyczarKeystore;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Collection;
import java.util.List;

import org.keyczar.KeyVersion;
import org.keyczar.KeyczarKey;
import org.keyczar.enums.KeyPurpose;
import org.keyczar.exceptions.KeyczarException;

public class KeyczarFileKeystore extends KeyczarKeystore {
    /** Size of the buffer to read data */
    private static final int READ_BUF_SIZE = 8192;
    /** The meta data file */
    static final String META_FILE = "meta";
    /** Default extension for key files in a directory */
    static final String KEY_FILE_EXTENSION = ".key";
    private static final String WRITE_ERROR_STR = "Failed to write key & metadata to files";
    private final String keystorePath;

    public KeyczarFileKeystore(String keystorePath) throws CypherException {
        if (keystorePath == null || keystorePath.isEmpty()) {
            throw new IllegalArgumentException("Null KeystorePath value");
        }
        // The separator is appended so file names can be joined directly onto the path.
        if (!keystorePath.endsWith(File.separator)) {
            keystorePath += File.separator;
        }
        try {
            // The path is URL-decoded after the separator check, so for example "%20" in it
            // becomes a space.
            this.keystorePath = URLDecoder.decode(keystorePath, "UTF-8");
        } catch (UnsupportedEncodingException e2) {
            throw new RuntimeException(e2);
        }
        try {
            //Try to read the Metadata file
            metadata = KeyczarFileMetadata.read(readFile(this.keystorePath + META_FILE));
            //If Metadata file exists - read all the keys
            List<AsgKeyVersion> versions = ((KeyczarFileMetadata) metadata).getAsgVersions();
            for (AsgKeyVersion version : versions) {
                KeyczarKey key;
                try {
                    // Each key is read from the file named in its version and keeps that name, so
                    // a later rewrite puts it back in the same file.
                    String keyString = readFile(this.keystorePath + version.getFileName());
                    key = type.getBuilder().read(keyString);
                } catch (KeyczarException | IOException e) {
                    throw new CypherException("Failed to read key from file " + version.getFileName(), e);
                }
                AsgKeyczarKey asgKey = new AsgKeyczarKey(key, version.getFileName());
                keys.put(version.getVersionNumber(), asgKey);
                keyHashMap.put(asgKey.hashCode(), asgKey);
            }
        } catch (FileNotFoundException e) {
            // Metadata must exist before generateKeyInternal, which reads the next version number
            // to name the key file. generateKeyInternal is used instead of generateKey because no
            // cypher is linked yet.
            metadata = createMetadata();
            generateKeyInternal();
        } catch (IOException e1) {
            // Any other read failure aborts construction.
            throw new CypherException("Failed to read security keys & metadata", e1);
        }
    }

    @Override
    protected KeyczarMetadata createMetadata() {
        return new KeyczarFileMetadata("Asg Crypt", KeyPurpose.DECRYPT_AND_ENCRYPT, type);
    }

    @Override
    protected KeyczarMetadata cloneMetadata(KeyczarMetadata theMetadata) {
        // Copies the versions into a fresh file metadata object instead of sharing the source.
        KeyczarFileMetadata metadata = (KeyczarFileMetadata) createMetadata();
        ((KeyczarFileMetadata) theMetadata).getAsgVersions().forEach(metadata::addVersion);
        return metadata;
    }

    @Override
    protected String generateKeyName() {
        // The version keeps two keys made within the same minute in separate files.
        return super.generateKeyName() + "-" + metadata.getNextVersionNumber() + KEY_FILE_EXTENSION;
    }

    @Override
    protected AsgKeyczarKey generateKeyInternal() throws CypherException {
        AsgKeyczarKey newKey = super.generateKeyInternal();
        try {
            // The key file is written before meta. If it cannot be written, meta stays as it was
            // on disk, although the key is already held in memory.
            writeFile(new String(newKey.getKeyDataAsCharArray()), keystorePath + newKey.getName());
            writeFile(metadata.toString(), keystorePath + META_FILE);
        } catch (IOException e) {
            throw new CypherException(WRITE_ERROR_STR, e);
        }
        return newKey;
    }

    private void deleteKeysAndMetadata(Collection<AsgKeyczarKey> oldKeys) throws IOException {
        for (AsgKeyczarKey key : oldKeys) {
            // deleteIfExists skips files that are already missing.
            Files.deleteIfExists(Paths.get(keystorePath + key.getName()));
        }
        Files.deleteIfExists(Paths.get(keystorePath + META_FILE));
    }

    private void writeKeysAndMetadata() throws IOException {
        // Each key is written to the file named by its name, which after updateKeys is also the
        // name recorded in meta.
        for (AsgKeyczarKey key : keys.values()) {
            writeFile(key.toString(), keystorePath + key.getName());
        }
        writeFile(metadata.toString(), keystorePath + META_FILE);
    }


    @Override
    public void updateKeys(EncryptionData encData) throws CypherException {
        // The files of the keys held before the update are deleted, including those it drops.
        Collection<AsgKeyczarKey> oldKeys = getKeys().values();
        super.updateKeys(encData);
        // The metadata read from encData may not name the key files: they take the keys' names.
        KeyczarFileMetadata fileMetadata = (KeyczarFileMetadata) createMetadata();
        // keys.get returns a key here for each version, because super.updateKeys filled keys from
        // every version in the metadata.
        for (KeyVersion version : metadata.getVersions()) {
            fileMetadata.addVersion(new AsgKeyVersion(version.getVersionNumber(), version.getStatus(),
                    keys.get(version.getVersionNumber()).getName()));
        }
        metadata = fileMetadata;
        try {
            // Old files are deleted before the current ones are written. A key kept across the
            // change therefore has its file removed and written again, and where an old and a new
            // name coincide, the new content wins.
            deleteKeysAndMetadata(oldKeys);
            writeKeysAndMetadata();
        } catch (IOException e) {
            throw new CypherException(WRITE_ERROR_STR, e);
        }
    }

    @Override
    public void removeNotPrimaryKeys() throws CypherException {
        // The snapshot is taken before super removes entries, so the files of the removed keys are
        // still known and can be deleted.
        Collection<AsgKeyczarKey> oldKeys = getKeys().values();
        super.removeNotPrimaryKeys();
        try {
            deleteKeysAndMetadata(oldKeys);
            writeKeysAndMetadata();
        } catch (IOException e) {
            throw new CypherException(WRITE_ERROR_STR, e);
        }
    }


    private static String readFile(String filename) throws IOException {
        File file = new File(filename);
        try (FileInputStream fis = new FileInputStream(file)) {
            ByteArrayOutputStream tempStream = new ByteArrayOutputStream();
            byte[] buf = new byte[READ_BUF_SIZE];
            int bytesRead;
            // Reads the file in 8192-byte chunks until end of file, then decodes the whole content
            // with the platform default charset.
            while ((bytesRead = fis.read(buf)) != -1) {
                tempStream.write(buf, 0, bytesRead);
            }
            return new String(tempStream.toByteArray());
        }
    }

    private static void writeFile(String data, String filename) throws IOException {
        File outputFile = new File(filename);
        // FileWriter truncates an existing file, so each write replaces the whole content.
        try (FileWriter writer = new FileWriter(outputFile)) {
            writer.write(data);
        }
    }
}
