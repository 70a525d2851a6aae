// Stand-in for the Power IQ web-service client (com.cydavik.piq.webservices), which no registry serves: the power state to set.
package com.cydavik.piq.webservices.types;

import java.io.Serializable;

public class PowerControl implements Serializable {
	private static final long serialVersionUID = 1L;

	private PowerStateType state;

	public PowerControl() {
	}

	public PowerControl(PowerStateType state) {
		this.state = state;
	}

	public PowerStateType getState() {
		return state;
	}

	public void setState(PowerStateType state) {
		this.state = state;
	}
}
