// Stand-in for the device protocol library (com.cydavik.protocol), which no registry serves: the RDM driver, which needs a real device and so refuses every connection.
package com.cydavik.protocol.rdm.spi;

import com.cydavik.protocol.rdm.Connection;

import java.io.IOException;

public class Driver implements com.cydavik.protocol.rdm.Driver {

	public Connection connect(String host, int port, String username, String password, int socketConnectionTimeout,
			int socketReadTimeout) throws IOException {
		throw new IOException("RDM connection to " + host + ":" + port + " not available: the device protocol library is not present");
	}
}
