// Stand-in for the device protocol library (com.cydavik.protocol), which no registry serves: opens an RDM connection to a device.
package com.cydavik.protocol.rdm;

import java.io.IOException;

public interface Driver {
	Connection connect(String host, int port, String username, String password, int socketConnectionTimeout,
			int socketReadTimeout) throws IOException;
}
