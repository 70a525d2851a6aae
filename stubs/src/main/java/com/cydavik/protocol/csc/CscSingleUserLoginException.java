// Stand-in for the device protocol library (com.cydavik.protocol), which no registry serves: the device allows only one user and another is logged in.
package com.cydavik.protocol.csc;

import java.io.IOException;

public class CscSingleUserLoginException extends IOException {
	private static final long serialVersionUID = 1L;

	public CscSingleUserLoginException(String message) {
		super(message);
	}
}
