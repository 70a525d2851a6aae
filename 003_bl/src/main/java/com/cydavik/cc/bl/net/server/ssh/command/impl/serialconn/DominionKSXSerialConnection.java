/*
 * Serial connection type that inherits all its behaviour from RDMDeviceSerialConnection unchanged.
 */
package com.cydavik.cc.bl.net.server.ssh.command.impl.serialconn;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.Map;

public class DominionKSXSerialConnection extends RDMDeviceSerialConnection {

	/**
	 * Package-private; passes params and both streams straight to the parent constructor.
	 */
	DominionKSXSerialConnection(Map params, InputStream in, OutputStream out) {
		super(params, in, out);
	}
}
