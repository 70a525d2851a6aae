// Stand-in for the device protocol library (com.cydavik.protocol), which no registry serves: the file-protocol (RFP) driver, which needs a real device and so refuses every connection.
package com.cydavik.protocol.rfp.spi;

import com.cydavik.protocol.rdm.Session;
import com.cydavik.protocol.rfp.Connection;

import java.io.IOException;

public class Driver implements com.cydavik.protocol.rfp.Driver {

	public Connection connect(Session session, int socketConnectionTimeout, int socketReadTimeout) throws IOException {
		throw new IOException("RFP connection not available: the device protocol library is not present");
	}
}
