// Stand-in for the device protocol library (com.cydavik.protocol), which no registry serves: the system service of a device (management, restart).
package com.cydavik.protocol.rdm;

import java.io.IOException;
import java.util.List;

public interface SystemService {
	ServiceInfo getInfo() throws IOException;

	void restart() throws IOException;

	/** Puts the device under management by this cluster; access lists the access settings to send. */
	void startManagement(String clusterId, String userName, String password, String ipAddress, String ipPort,
			String heartbeatTime, String eventKey, String timeout, List access) throws IOException;

	void stopManagement() throws IOException;
}
