// Stand-in for the device protocol library (com.cydavik.protocol), which no registry serves: an error reported by a device over RDM, with the device's error code.
package com.cydavik.protocol.rdm;

import java.io.IOException;

public class RdmException extends IOException {
	private static final long serialVersionUID = 1L;

	private final String errorCode;

	public RdmException(String message) {
		this(message, null);
	}

	public RdmException(String message, String errorCode) {
		super(message);
		this.errorCode = errorCode;
	}

	/** The device's error code (e.g. "-20469"), or null. */
	public String getErrorCode() {
		return errorCode;
	}
}
