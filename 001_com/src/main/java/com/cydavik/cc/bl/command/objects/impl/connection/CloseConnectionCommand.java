/*
 * Holds up to three selectors for the connections to close, plus an error-handling flag. The
 * selectors are fixed at construction. Only the flag has a setter, so a caller can change it after
 * the command is built.
 */
package com.cydavik.cc.bl.command.objects.impl.connection;

import com.cydavik.cc.bl.command.objects.AbstractCommand;
import com.cydavik.cc.bl.connection.objects.CCConnectionID;
import com.cydavik.cc.bl.objects.persistable.port.PortPK;

/**
 * Closes connections by connection id, port and/or user name; with continueOnError, problems come back as warnings.
 */
public class CloseConnectionCommand extends AbstractCommand {

	private static final long serialVersionUID = -660824033577290534L;

	private CCConnectionID connectionId;
	private PortPK portPK;
	private String userName;
	/**
	 * This is boxed, so it can be null as well as true or false; nothing in this class supplies a
	 * default.
	 */
	private Boolean continueOnError;

	public CloseConnectionCommand(CCConnectionID connectionId, PortPK portPK, String userName, Boolean continueOnError) {
		this.connectionId = connectionId;
		this.portPK = portPK;
		this.userName = userName;
		this.continueOnError = continueOnError;
	}

	public CCConnectionID getConnectionId() {
		return connectionId;
	}

	public PortPK getPortPK() {
		return portPK;
	}

	public String getUserName() {
		return userName;
	}

	public Boolean getContinueOnError() {
		return continueOnError;
	}

	/**
	 * This is the only mutator in the class; the three selectors stay exactly as they were passed
	 * to the constructor.
	 */
	public void setContinueOnError(Boolean continueOnError) {
		this.continueOnError = continueOnError;
	}
}
