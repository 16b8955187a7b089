/*
 * Decrypts property values for jasypt with two schemes. Values wrapped in ASG_ENC(...) go to the
 * injected jasypt cypher, and other values the EncWrapper accepts go to a Blowfish cypher keyed by
 * the file named in EncryptionProperties. Spring calls init after construction to build that
 * wrapper; if building it throws CypherException, only ASG_ENC values are decrypted. Any other
 * value is returned unchanged, and decryption failures surface as IllegalConfigurationException.
 */
package com.syvevan.services.toolkit;

import com.syvevan.services.common.encryption.Cypher;
import com.syvevan.services.common.encryption.CypherException;
import com.syvevan.services.common.encryption.EncWrapper;
import com.syvevan.services.common.encryption.blowfish.BlowfishCypher;
import com.syvevan.services.common.encryption.jasypt.EncryptionProperties;
import com.syvevan.services.common.exceptions.IllegalConfigurationException;
import com.ulisesbocchio.jasyptspringboot.EncryptablePropertyResolver;

import javax.annotation.PostConstruct;

public class CustomEncryptablePropertyResolver implements EncryptablePropertyResolver {

    private final SecretKeyProvider secretKeyProvider;
    private final EncryptionProperties encryptionProperties;
    private Cypher jasyptCypher;
    private EncWrapper encWrapper;

    public CustomEncryptablePropertyResolver(
        final SecretKeyProvider secretKeyProvider,
        final Cypher jasyptCypher,
        final EncryptionProperties encryptionProperties
    ) {
        this.secretKeyProvider = secretKeyProvider;
        this.jasyptCypher = jasyptCypher;
        this.encryptionProperties = encryptionProperties;
    }

    /**
     * getPathToSecretFile throws IllegalArgumentException for a null filename, and that exception
     * is not caught here, so it stops init.
     */
    @PostConstruct
    public void init() {
        try {
            final Cypher cypher = new BlowfishCypher(
                secretKeyProvider.getPathToSecretFile(encryptionProperties.getFilename())
            );
            encWrapper = new EncWrapper(cypher);
        } catch (final CypherException ignore) {
            // without a usable Blowfish cypher only ASG_ENC(...) values are decrypted
        }
    }

    @Override
    public String resolvePropertyValue(final String value) {
        String result = value;
        if (value != null && value.startsWith("ASG_ENC(")) {
            try {
                // Strips the ASG_ENC( prefix and the final character, so ASG_ENC(abc) hands abc to
                // the cypher.
                result = jasyptCypher.decrypt(value.substring("ASG_ENC(".length(), value.length() - 1));
            } catch (final CypherException e) {
                throw new IllegalConfigurationException("Failed to decrypt ", e);
            }
        } else if (encWrapper != null && encWrapper.isAcceptableText(value)) {
            try {
                // Only reached when the value is not ASG_ENC-wrapped and init built the wrapper,
                // so the ASG_ENC form takes precedence.
                result = encWrapper.decrypt(value);
            } catch (final CypherException e) {
                throw new IllegalConfigurationException("Failed to decrypt ", e);
            }
        }
        return result;
    }
}
