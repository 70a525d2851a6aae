// Stand-in for the Power IQ web-service client (com.cydavik.piq.webservices), which no registry serves: one power control command: the entities it applies to, by kind (the code fills only the devices), and the power state to set.
package com.cydavik.piq.webservices.types;

import java.io.Serializable;

public class EdmEntityPowerControlCommand implements Serializable {
	private static final long serialVersionUID = 1L;

	private Object[] dataCenters;
	private Object[] floors;
	private Object[] rooms;
	private Object[] aisles;
	private Object[] rows;
	private Device[] devices;
	private Object[] racks;
	private Object[] pdus;
	private PowerControl powerControl;

	public EdmEntityPowerControlCommand(Object[] dataCenters, Object[] floors, Object[] rooms, Object[] aisles,
			Object[] rows, Device[] devices, Object[] racks, Object[] pdus, PowerControl powerControl) {
		this.dataCenters = dataCenters;
		this.floors = floors;
		this.rooms = rooms;
		this.aisles = aisles;
		this.rows = rows;
		this.devices = devices;
		this.racks = racks;
		this.pdus = pdus;
		this.powerControl = powerControl;
	}

	public Device[] getDevices() {
		return devices;
	}

	public PowerControl getPowerControl() {
		return powerControl;
	}
}
