// Stand-in for the Power IQ web-service client (com.cydavik.piq.webservices), which no registry serves: an outlet of a device, with its power state.
package com.cydavik.piq.webservices.types;

import java.io.Serializable;

public class Outlet implements Serializable {
	private static final long serialVersionUID = 1L;

	private String name;
	private PowerStateType state;

	public Outlet() {
	}

	public Outlet(String name, PowerStateType state) {
		this.name = name;
		this.state = state;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public PowerStateType getState() {
		return state;
	}

	public void setState(PowerStateType state) {
		this.state = state;
	}
}
