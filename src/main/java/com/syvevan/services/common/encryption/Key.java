package com.syvevan.services.common.encryption;

public interface Key {
	String getName();
	/**
	 * Retrieve security key data as string.
	 * It is recommended to use getKeyDataAsCharArray to prevent exposure of the value by de-serialisation
	 * of the immutable string objects.
	 *
	 * @return string representing a security key
	 */
	@Deprecated
	String getKeyData();

	/**
	 * Retrieve security key data as character array
	 * @return character array representing a security key, each character of which contains high and low bytes
	 */
	char[] getKeyDataAsCharArray();

}
