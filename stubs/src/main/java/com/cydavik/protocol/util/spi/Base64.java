// Stand-in for the device protocol library (com.cydavik.protocol), which no registry serves: its Base64 helper, done with java.util.Base64.
package com.cydavik.protocol.util.spi;

public final class Base64 {

	private Base64() {
	}

	public static String encodeBytes(byte[] bytes) {
		return java.util.Base64.getEncoder().encodeToString(bytes);
	}
}
