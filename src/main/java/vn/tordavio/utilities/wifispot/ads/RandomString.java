/*
 * Builds random strings of a fixed length from digits and lowercase letters using
 * java.util.Random. Each instance reuses one buffer, and every call returns a new String built
 * from it.
 */
package vn.tordavio.utilities.wifispot.ads;

import java.util.Random;

/**
 * Generate a random string.
 */
public class RandomString {
	/**
	 * 36 symbols in total: 10 digits followed by 26 letters.
	 */
	private static final char[] SYMBOLS;

	static {
		StringBuilder tmp = new StringBuilder();
		for (char ch = '0'; ch <= '9'; ++ch)
			tmp.append(ch);
		for (char ch = 'a'; ch <= 'z'; ++ch)
			tmp.append(ch);
		SYMBOLS = tmp.toString().toCharArray();
	}

	private final Random random = new Random();

	private final char[] buffer;

	public RandomString(int length) {
		// A length of zero or less is rejected before the buffer is allocated.
		if (length < 1)
			throw new IllegalArgumentException("length < 1: " + length);
		buffer = new char[length];
	}

	public String nextString() {
		for (int idx = 0; idx < buffer.length; ++idx)
			buffer[idx] = SYMBOLS[random.nextInt(SYMBOLS.length)];
		return new String(buffer);
	}
}
