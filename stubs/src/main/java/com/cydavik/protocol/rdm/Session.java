// Stand-in for the device protocol library (com.cydavik.protocol), which no registry serves: a session opened on a device, with its key and the address to use for it.
package com.cydavik.protocol.rdm;

import java.net.InetAddress;
import java.security.Key;

public interface Session {
	String getId();

	/** The session key, or null. */
	Key getKey();

	/** The address that serves the session, or null for the device's own. */
	InetAddress getInetAddress();

	/** The port that serves the session, or 0 for the device's own. */
	int getPort();
}
