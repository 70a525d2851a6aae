/*
 * Holds a raw collection of port statuses and a flag, both fixed by the constructor and read back
 * through getters.
 */
package com.cydavik.cc.bl.command.objects.impl.report;

import com.cydavik.cc.bl.command.objects.impl.system.AsynchronousCommand;

import java.util.Collection;

/**
 * Finds the ports with the statuses given, optionally with the ghosted ones.
 */
public class GetAllPortsByPortStatusCommand extends AsynchronousCommand {

	private static final long serialVersionUID = 1300626842153076642L;

	/**
	 * A raw Collection, so its element type is not checked here; the reference is stored as
	 * passed.
	 */
	private Collection portStatus;
	private boolean portsGhosed;

	public GetAllPortsByPortStatusCommand(Collection portStatus, boolean portsGhosed) {
		this.portStatus = portStatus;
		this.portsGhosed = portsGhosed;
	}

	public Collection getPortStatus() {
		return portStatus;
	}

	public boolean isPortsGhosed() {
		return portsGhosed;
	}
}
