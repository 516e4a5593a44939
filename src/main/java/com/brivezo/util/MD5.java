/*
 * Hashes text as UTF-8 with MD5 and writes the 16-byte digest as 32 lower-case hex characters
 * through the HEX table.
 */
package com.brivezo.util;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5摘要。
 */
public final class MD5 {

	private static final char[] HEX = "0123456789abcdef".toCharArray();

	private MD5() {
	}

	/**
	 * 文本（UTF-8）的MD5，32位小写十六进制，例如 "123456" 得到 "e10adc3949ba59abbe56e057f20f883e"。
	 */
	public static String makeMd5(String text) {
		try {
			MessageDigest digest = MessageDigest.getInstance("MD5");
			byte[] bytes = digest.digest(text.getBytes(Charset.forName("UTF-8")));
			// Each byte takes two characters, so 16 bytes give 32.
			char[] chars = new char[bytes.length * 2];
			for (int i = 0; i < bytes.length; i++) {
				// The right shift keeps the byte's sign, so the mask is needed: byte 0xE1 (-31)
				// shifts to -2, and masking leaves 14, which gives 'e', then the low nibble 1
				// gives '1'.
				chars[i * 2] = HEX[(bytes[i] >> 4) & 0x0f];
				chars[i * 2 + 1] = HEX[bytes[i] & 0x0f];
			}
			return new String(chars);
		} catch (NoSuchAlgorithmException e) {
			// Every Java platform provides MD5.
			throw new IllegalStateException(e);
		}
	}
}
