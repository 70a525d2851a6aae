/*
 * Command ending a direct port connection; it takes the connection id already as a CCConnectionID,
 * while AddDirectPortConnectionCommand takes a string and converts it in its getter.
 */
package com.cydavik.cc.bl.command.objects.impl.port;

import com.cydavik.cc.bl.command.objects.AbstractCommand;
import com.cydavik.cc.bl.connection.objects.CCConnectionID;
import com.cydavik.cc.bl.objects.persistable.port.Port;

/**
 * Closes a connection the client opened directly to a port.
 */
public class DeleteDirectPortConnectionCommand extends AbstractCommand {

	private static final long serialVersionUID = -1466834655264089404L;

	/**
	 * Stored and returned unchanged; no string parsing happens here.
	 */
	private CCConnectionID connectionID;
	private Port port;

	public DeleteDirectPortConnectionCommand(CCConnectionID connectionID, Port port) {
		this.connectionID = connectionID;
		this.port = port;
	}

	public CCConnectionID getConnectionID() {
		return connectionID;
	}

	public Port getPort() {
		return port;
	}
}
