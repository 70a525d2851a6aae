package com.cydavik.cc.setup.util;

/**
 * Base64 for the database backup: binary column values are written as Base64 text and read back
 * from it.
 */
public class Base64 {

	/**
	 * Standard Base64 alphabet with padding, on one line.
	 */
	public static char[] encode(byte[] data) {
		// The basic encoder adds no line breaks, so three bytes become four characters and four
		// bytes become eight with "==" padding.
		return java.util.Base64.getEncoder().encodeToString(data).toCharArray();
	}

	/**
	 * Characters outside the Base64 alphabet, such as line breaks and indentation that the XML
	 * text may carry, are skipped.
	 */
	public static byte[] decode(char[] data) {
		return java.util.Base64.getMimeDecoder().decode(new String(data));
	}
}
