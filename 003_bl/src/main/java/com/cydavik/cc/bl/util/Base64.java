package com.cydavik.cc.bl.util;

/**
 * Base64 (RFC 4648, with padding, no line breaks) as char arrays and strings.
 */
public class Base64 {

	/**
	 * Only static helpers; no instances.
	 */
	private Base64() {
	}

	/**
	 * The same text as encodeBytes, as a char array.
	 */
	public static char[] encode(byte[] data) {
		return encodeBytes(data).toCharArray();
	}

	public static String encodeBytes(byte[] data) {
		return java.util.Base64.getEncoder().encodeToString(data);
	}

	/**
	 * Decodes Base64 text; whitespace and line breaks in it are ignored.
	 *
	 * @throws IllegalArgumentException when the text is not Base64
	 */
	public static byte[] decode(char[] data) {
		// The MIME decoder skips characters outside the Base64 alphabet, so line-broken text from
		// other tools decodes as well.
		return java.util.Base64.getMimeDecoder().decode(new String(data));
	}

	public static byte[] decode(String data) {
		return java.util.Base64.getMimeDecoder().decode(data);
	}
}
