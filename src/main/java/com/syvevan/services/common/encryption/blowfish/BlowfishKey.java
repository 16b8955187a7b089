/*
 * Holds raw Blowfish key bytes with a name, returned as-is, as a String, or packed two bytes per
 * char.
 */
package com.syvevan.services.common.encryption.blowfish;

import com.syvevan.services.common.encryption.Key;

public class BlowfishKey implements Key {
	private final byte[] keyData;
	private final String name;

	public BlowfishKey(byte[] keyData, String name) {
		this.keyData = keyData;
		this.name = name;
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	@Deprecated
	public String getKeyData() {

		return new String(keyData);
	}

	@Override
	public char[] getKeyDataAsCharArray() {
		// An odd trailing byte is dropped: 5 bytes give 2 chars, built from bytes 0-1 and 2-3.
		char[] keyDataCharArr = new char[keyData.length >> 1];   // convert 1 byte per char array to 2 bytes per char
		for (int i = 0; i < keyDataCharArr.length; i++) {
			int bpos = i << 1;
			// Masking with 0xff stops sign extension: bytes 0x12 and 0x80 yield char 0x1280, not
			// 0x1180.
			keyDataCharArr[i] = (char)(((keyData[bpos] & 0xff) << 8) + (keyData[bpos+1] & 0xff));
		}

		return keyDataCharArr;
	}

	public byte[] getKeyBytes() {
		return keyData;
	}
}
