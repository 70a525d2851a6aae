// Stand-in for the Power IQ web-service client (com.cydavik.piq.webservices), which no registry serves: an IT device, found by its external key, with its outlets.
package com.cydavik.piq.webservices.types;

import java.io.Serializable;

public class Device implements Serializable {
	private static final long serialVersionUID = 1L;

	private String externalKey;
	private String name;
	private Outlet[] outlets;

	public Device() {
	}

	public String getExternalKey() {
		return externalKey;
	}

	public void setExternalKey(String externalKey) {
		this.externalKey = externalKey;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public Outlet[] getOutlets() {
		return outlets;
	}

	public void setOutlets(Outlet[] outlets) {
		this.outlets = outlets;
	}
}
