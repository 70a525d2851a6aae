/*
 * Command fetching one port by PortPK, optionally asking for a security check.
 */
package com.cydavik.cc.bl.command.objects.impl.port;

import com.cydavik.cc.bl.command.objects.AbstractCommand;
import com.cydavik.cc.bl.objects.persistable.port.PortPK;

/**
 * Gets a port.
 */
public class GetPortCommand extends AbstractCommand {

	private static final long serialVersionUID = -557753776636881345L;

	private PortPK portPK;
	private boolean checkSecurity;

	/**
	 * Leaves checkSecurity false, Java's default, whereas the short constructor of
	 * GetAllAppliancePortsCommand defaults its check to true.
	 */
	public GetPortCommand(PortPK portPK) {
		this.portPK = portPK;
	}

	public GetPortCommand(PortPK portPK, boolean checkSecurity) {
		this.portPK = portPK;
		this.checkSecurity = checkSecurity;
	}

	public PortPK getPortPK() {
		return portPK;
	}

	public boolean getCheckSecurity() {
		return checkSecurity;
	}
}
