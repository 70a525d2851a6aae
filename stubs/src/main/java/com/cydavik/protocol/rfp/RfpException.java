// Stand-in for the device protocol library (com.cydavik.protocol), which no registry serves: an error reported by a device over the file protocol (RFP).
package com.cydavik.protocol.rfp;

import java.io.IOException;

public class RfpException extends IOException {
	private static final long serialVersionUID = 1L;

	public RfpException(String message) {
		super(message);
	}
}
