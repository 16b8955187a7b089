package com.syvevan.services.common.encryption;

public class EncWrapper implements CypherFacade {

	final static String ENC_PREFIX = "ENC(";
	final static String ENC_SUFFIX = ")";
	private final static int ENC_PREFIX_LENGTH = ENC_PREFIX.length();
	private final static int ENC_SUFFIX_LENGTH = ENC_SUFFIX.length();

	private CypherFacade cypher;

	public EncWrapper(CypherFacade cypher) {
		this.cypher = cypher;

	}

	@Override
	public String encrypt(String plainText) throws CypherException {
		return (plainText == null || plainText.isEmpty())
				? ""
				: ENC_PREFIX + cypher.encrypt(plainText) + ENC_SUFFIX;
	}

	/**
	 * Decrypts string that is wrapped with "ENC(" prefix and ")" suffix.
	 *
	 * @param encryptedData string to be decrypted
	 * @return decrypted string. In case the input string was not wrapped with ENC function - return original string.
	 * @throws CypherException if decryption fails
	 */
	@Override
	public String decrypt(String encryptedData)
			throws CypherException {
		String decrypted = encryptedData;
		if (isAcceptableText(encryptedData)) {
			decrypted = cypher.decrypt(encryptedData.substring(ENC_PREFIX_LENGTH, encryptedData.length() - ENC_SUFFIX_LENGTH));
		}
		return decrypted;
	}

	public boolean isAcceptableText(String text) {
		return text != null && text.startsWith(ENC_PREFIX) && text.endsWith(ENC_SUFFIX);
	}
}
