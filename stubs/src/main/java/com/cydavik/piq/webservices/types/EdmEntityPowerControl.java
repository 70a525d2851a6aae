// Stand-in for the Power IQ web-service client (com.cydavik.piq.webservices), which no registry serves: a power control request.
package com.cydavik.piq.webservices.types;

import java.io.Serializable;

public class EdmEntityPowerControl implements Serializable {
	private static final long serialVersionUID = 1L;

	private EdmEntityPowerControlCommand[] commands;

	public EdmEntityPowerControl() {
	}

	public EdmEntityPowerControl(EdmEntityPowerControlCommand[] commands) {
		this.commands = commands;
	}

	public EdmEntityPowerControlCommand[] getCommands() {
		return commands;
	}

	public void setCommands(EdmEntityPowerControlCommand[] commands) {
		this.commands = commands;
	}
}
