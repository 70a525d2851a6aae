// Stand-in for the device protocol library (com.cydavik.protocol), which no registry serves: a session opened on a device.
package com.cydavik.protocol.rdm;

public interface Session {
	String getId();

	byte[] getSessionKey();
}
