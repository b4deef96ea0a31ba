/*
 * Hashes UTF-8 text with MD5 into lowercase hex and exposes only a 16-character slice.
 */
package com.norsatra.delivery.util;

import java.security.MessageDigest;

public class UtilMd5 {

	private static String getMd532(String str) {
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			byte[] bytes = md.digest(str.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : bytes) {
				// Masking with 0xff stops negative bytes from sign-extending, so each byte prints
				// as exactly two hex digits.
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * The middle 16 characters of the 32-character MD5.
	 */
	public static String getMd516(String str) {
		if (str == null) {
			return null;
		}
		// Characters 8 to 23 of the 32 cover hash bytes 4 to 11.
		return getMd532(str).substring(8, 24);
	}
}
