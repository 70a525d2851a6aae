// Stand-in for the Power IQ web-service client (com.cydavik.piq.webservices), which no registry serves: the entities that a query found.
package com.cydavik.piq.webservices.types;

import java.io.Serializable;

public class EdmEntityList implements Serializable {
	private static final long serialVersionUID = 1L;

	private Device[] device;

	public EdmEntityList() {
	}

	public EdmEntityList(Device[] device) {
		this.device = device;
	}

	public Device[] getDevice() {
		return device;
	}

	public void setDevice(Device[] device) {
		this.device = device;
	}
}
