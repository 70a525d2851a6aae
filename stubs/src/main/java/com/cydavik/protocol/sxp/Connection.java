// Stand-in for the device protocol library (com.cydavik.protocol), which no registry serves: an open serial-port (SXP) session on a device, with its console streams.
package com.cydavik.protocol.sxp;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public interface Connection {
	void addResponseListener(ResponseListener listener);

	CommandProcessor getCommandProcessor();

	UserInfo getUserInfo();

	String getPortName();

	InputStream getConsoleInput() throws IOException;

	OutputStream getConsoleOutput() throws IOException;

	void setSoTimeout(int timeout) throws IOException;

	void close() throws IOException;
}
