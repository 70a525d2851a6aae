// Stand-in for the device protocol library (com.cydavik.protocol), which no registry serves: the device refused the user name or password.
package com.cydavik.protocol.csc;

import java.io.IOException;

public class CscBadLoginException extends IOException {
	private static final long serialVersionUID = 1L;

	public CscBadLoginException(String message) {
		super(message);
	}
}
