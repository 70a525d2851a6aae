// Stand-in for the device protocol library (com.cydavik.protocol), which no registry serves: the RDM driver, which connects to the stand-in device at host and port (com.cydavik.protocol.standin.Devices) and logs in with the user name and password given.
package com.cydavik.protocol.rdm.spi;

import com.cydavik.protocol.rdm.Connection;
import com.cydavik.protocol.standin.Devices;

import java.io.IOException;

public class Driver implements com.cydavik.protocol.rdm.Driver {

	public Connection connect(String host, int port, String username, String password, int socketConnectionTimeout,
			int socketReadTimeout) throws IOException {
		return Devices.connect(host, port).login(username, password);
	}
}
