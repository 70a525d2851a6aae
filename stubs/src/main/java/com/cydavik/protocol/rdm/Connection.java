// Stand-in for the device protocol library (com.cydavik.protocol), which no registry serves: an open RDM connection, from which the device's services are made.
package com.cydavik.protocol.rdm;

import com.cydavik.protocol.csc.DeviceInfo;

import java.io.IOException;
import java.net.Socket;

public interface Connection {
	/** A service by name ("database", "system", "session", "power"). */
	Object createService(String name) throws IOException;

	boolean isClosed() throws RdmException;

	void close() throws IOException;

	DeviceInfo getDeviceInfo();

	Socket getSocket();
}
