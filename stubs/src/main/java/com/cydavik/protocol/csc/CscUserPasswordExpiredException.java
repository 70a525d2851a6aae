// Stand-in for the device protocol library (com.cydavik.protocol), which no registry serves: the user's password on the device has expired.
package com.cydavik.protocol.csc;

import java.io.IOException;

public class CscUserPasswordExpiredException extends IOException {
	private static final long serialVersionUID = 1L;

	public CscUserPasswordExpiredException(String message) {
		super(message);
	}
}
