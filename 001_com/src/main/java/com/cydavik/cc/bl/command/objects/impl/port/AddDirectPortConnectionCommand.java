package com.cydavik.cc.bl.command.objects.impl.port;

import com.cydavik.cc.bl.command.objects.AbstractCommand;
import com.cydavik.cc.bl.connection.objects.CCConnectionID;
import com.cydavik.cc.bl.connection.objects.CCUserConnectionID;
import com.cydavik.cc.bl.objects.persistable.port.Port;

/**
 * Registers a connection the client opened directly to a port.
 */
public class AddDirectPortConnectionCommand extends AbstractCommand {

	private static final long serialVersionUID = 2140508303475377972L;

	/**
	 * Kept as the client's string and converted only when getConnectionId is called, not at
	 * construction.
	 */
	private String connectionId;
	private Port port;
	/**
	 * Remote address of the client, kept exactly as passed in.
	 */
	private String remoteAddr;

	public AddDirectPortConnectionCommand(String connectionId, Port port, String remoteAddr) {
		this.connectionId = connectionId;
		this.port = port;
		this.remoteAddr = remoteAddr;
	}

	public Port getPort() {
		return port;
	}

	public String getRemoteAddr() {
		return remoteAddr;
	}

	/**
	 * The connection id the client received, as a connection key.
	 */
	public CCConnectionID getConnectionId() {
		// Built as a user connection id, although the declared return type is the general
		// CCConnectionID.
		return CCUserConnectionID.buildConnectionIDFromString(connectionId);
	}
}
