/*
 * Computes MD5 digests of byte arrays, or of strings encoded as UTF-8, as lowercase hex in two
 * forms. The byte methods log any failure and return null.
 */
package com.ixmeno.lib.core.base.device;

import android.util.Log;

import java.security.MessageDigest;

public class Md5Util {
	/**
	 * Encodes the string as UTF-8 and delegates to the unpadded byte version.
	 */
	public static String md5Unpadded(String data) {
		String result = null;
		try {
			result = md5Unpadded(data.getBytes("UTF-8"));
		} catch (Exception e) {
			Log.e("", e.getMessage());
		}
		return result;
	}

	// hex digits of each byte are not zero-padded
	public static String md5Unpadded(byte[] data) {
		String result = null;
		try {
			MessageDigest digest = MessageDigest.getInstance("MD5");
			digest.reset();
			digest.update(data);
			byte[] digestBytes = digest.digest();
			StringBuffer md5Hex = new StringBuffer();
			// A byte such as 0x0a becomes just "a", so the 16 digest bytes give between 16 and 32
			// characters.
			for (int i = 0; i < digestBytes.length; i++)
				md5Hex.append(Integer.toHexString(0xFF & digestBytes[i]));

			result = md5Hex.toString();
		} catch (Exception e) {
			Log.e("", "Exception: " + e.getMessage());
		}
		return result;
	}
	
	/**
	 * Encodes the string as UTF-8 and delegates to the zero-padded byte version.
	 */
	public static String md5Padded(String data) {
		String result = null;
		try {
			result = md5Padded(data.getBytes("UTF-8"));
		} catch (Exception e) {
			Log.e("", e.getMessage());
		}
		return result;
	}

	public static String md5Padded(byte[] data) {
		String result = null;
		try {
			MessageDigest digest = MessageDigest.getInstance("MD5");
			digest.reset();
			digest.update(data);
			byte[] digestBytes = digest.digest();
			StringBuffer md5Hex = new StringBuffer();
			for (int i = 0; i < digestBytes.length; i++) {
				String t = Integer.toHexString(0xFF & digestBytes[i]);
				// The leading '0' turns 0x0a into "0a", so the result is always 32 characters
				// long.
				if (t.length() == 1)
					md5Hex.append('0');
				md5Hex.append(t);
			}

			result = md5Hex.toString();
		} catch (Exception e) {
			Log.e("", "Exception: " + e.getMessage());
		}
		return result;
	}
}
