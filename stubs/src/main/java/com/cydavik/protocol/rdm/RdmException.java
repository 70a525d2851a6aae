// Stand-in for the device protocol library (com.cydavik.protocol), which no registry serves: an error reported by a device over RDM.
package com.cydavik.protocol.rdm;

import java.io.IOException;

public class RdmException extends IOException {
	private static final long serialVersionUID = 1L;

	public RdmException(String message) {
		super(message);
	}
}
