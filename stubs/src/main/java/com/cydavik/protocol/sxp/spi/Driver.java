// Stand-in for the device protocol library (com.cydavik.protocol), which no registry serves: the serial-port (SXP) driver, which needs a real device and so refuses every connection.
package com.cydavik.protocol.sxp.spi;

import com.cydavik.protocol.sxp.Connection;

import java.io.IOException;

public class Driver {

	public Driver() {
	}

	/** Opens the port portNumber of the device at host:port, with the RDM session that referred to it. */
	public Connection connectReferral(String host, int port, String sessionId, String sessionKey, int portNumber,
			int socketConnectionTimeout, int socketReadTimeout, boolean exclusive) throws IOException {
		throw new IOException("SXP connection to " + host + ":" + port + " not available: the device protocol library is not present");
	}

	public Connection connectReferral(String host, int port, String sessionId, String sessionKey, int portNumber,
			int socketConnectionTimeout, int socketReadTimeout, String connectionId, boolean exclusive) throws IOException {
		return connectReferral(host, port, sessionId, sessionKey, portNumber, socketConnectionTimeout, socketReadTimeout, exclusive);
	}
}
