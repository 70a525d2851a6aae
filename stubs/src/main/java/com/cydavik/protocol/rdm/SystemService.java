// Stand-in for the device protocol library (com.cydavik.protocol), which no registry serves: the system service of a device (management, restart).
package com.cydavik.protocol.rdm;

import java.io.IOException;

public interface SystemService {
	ServiceInfo getInfo() throws IOException;

	void restart() throws IOException;

	void stopManagement() throws IOException;
}
