// Stand-in for the device protocol library (com.cydavik.protocol), which no registry serves: the serial-port (SXP) driver, which connects to a serial port of the stand-in device at host and port (com.cydavik.protocol.standin.SerialSession) on a session that the device opened (referral).
package com.cydavik.protocol.sxp.spi;

import com.cydavik.protocol.standin.Console;
import com.cydavik.protocol.standin.Device;
import com.cydavik.protocol.standin.Devices;
import com.cydavik.protocol.standin.RdmSession;
import com.cydavik.protocol.standin.SerialSession;
import com.cydavik.protocol.sxp.Connection;

import java.io.IOException;

public class Driver {

	public Driver() {
	}

	/** Opens the port portNumber of the device at host:port, with the RDM session that referred to it. */
	public Connection connectReferral(String host, int port, String sessionId, String sessionKey, int portNumber,
			int socketConnectionTimeout, int socketReadTimeout, boolean exclusive) throws IOException {
		Device device = Devices.connect(host, port);
		RdmSession session = device.referral(sessionId, sessionKey);
		if (session == null)
			throw new IOException("SXP connection to " + host + ":" + port + " refused: no open session " + sessionId);
		String portId = device.serialPortId(portNumber);
		if (portId == null)
			portId = session.getResource();
		Console console = portId == null ? null : device.console(portId);
		if (console == null)
			throw new IOException("SXP connection to " + host + ":" + port + " refused: no serial port " + portNumber);
		return new SerialSession(device, session, console);
	}

	public Connection connectReferral(String host, int port, String sessionId, String sessionKey, int portNumber,
			int socketConnectionTimeout, int socketReadTimeout, String connectionId, boolean exclusive) throws IOException {
		return connectReferral(host, port, sessionId, sessionKey, portNumber, socketConnectionTimeout, socketReadTimeout, exclusive);
	}
}
