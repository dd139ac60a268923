/*
 * Transforms a byte array with RC4 under a built-in key string. encrypt hands the data to
 * encryptWithKey, which builds a fresh key-scheduled state with createState and runs
 * applyKeystream over it. Because the keystream is XORed into the data, calling encrypt again on
 * the output restores the input. The array passed in is overwritten and returned, not copied.
 */
package com.alibaba.analytics.util;

/**
 * RC4加解密算法
 *
 */
public class Rc4Cipher {

	public static byte[] encrypt(byte[] aData) {
		String keyString = "QrMgt8GGYI6T52ZY5AnhtxkLzb8egpFn3j5JELI8H6wtACbUnZ5cc3aYTsTRbmkAkRJeYbtx92LPBWm7nBO9UIl7y5i5MQNmUZNf5QENurR5tGyo7yJ2G0MBjWvy6iAtlAbacKP0SwOUeUWx5dsBdyhxa7Id1APtybSdDgicBDuNjI0mlZFUzZSS9dmN8lBD0WTVOMz0pRZbR3cysomRXOO1ghqjJdTcyDIxzpNAEszN8RMGjrzyU7Hjbmwi6YNK";
		return encryptWithKey(aData, keyString);
	}

	/**
	 * aData encrypted with keyString
	 *
	 * @param aData
	 * @param keyString
	 * @return
	 */
	private static byte[] encryptWithKey(byte[] aData, String keyString) {
		if (aData == null || keyString == null) {
			return null;
		}
		// A new state per call means every call starts the keystream from its beginning.
		Rc4State rc4State = createState(keyString);
		if (rc4State == null) {
			return null;
		}
		return applyKeystream(aData, rc4State);
	}

	/**
	 * 初始化状态
	 *
	 * @param keyString
	 * @return
	 */
	private static Rc4State createState(String keyString) {
		if (keyString == null) {
			return null;
		}

		Rc4State rc4State = new Rc4State();
		for (int i = 0; i < 256; i++) {
			rc4State.box[i] = i;
		}
		rc4State.indexI = 0;
		rc4State.indexJ = 0;
		int j = 0;
		for (int i = 0, keypos = 0; i < 256; i++) {
			try {
				// Key characters are mixed in by char code, cycling through the key; an index
				// failure here returns null instead of a state.
				j = (keyString.charAt(keypos) + rc4State.box[i] + j) % 256;
			} catch (Exception exception) {
				return null;
			}

			int temp = rc4State.box[i];
			rc4State.box[i] = rc4State.box[j];
			rc4State.box[j] = temp;

			keypos = (keypos + 1) % keyString.length();
		}

		return rc4State;
	}

	/**
	 * 加密/解密
	 *
	 * @param aData
	 * @param rc4State
	 * @return byte[]
	 */
	private static byte[] applyKeystream(byte[] aData, Rc4State rc4State) {
		if (aData == null || rc4State == null) {
			return null;
		}

		int i = rc4State.indexI;
		int j = rc4State.indexJ;

		for (int n = 0; n < aData.length; ++n) {
			i = (i + 1) % 256;
			// Indices wrap at 256 because box always holds a permutation of 0..255.
			j = (rc4State.box[i] + j) % 256;

			int temp = rc4State.box[i];
			rc4State.box[i] = rc4State.box[j];
			rc4State.box[j] = temp;

			int t = (rc4State.box[i] + rc4State.box[j]) % 256;

			// box values are in 0..255, so the XOR keeps each result byte within eight bits before
			// the cast.
			aData[n] = (byte) (rc4State.box[t] ^ aData[n]);
		}

		// Saving the indices means a further pass over the same state would continue the stream
		// rather than restart it.
		rc4State.indexI = i;
		rc4State.indexJ = j;

		return aData;
	}

	/**
	 * RC4状态
	 *
	 */
	private static class Rc4State {
		int[] box;
		int indexJ;
		int indexI;

		public Rc4State() {
			box = new int[256];
		}
	}
}
