package com.cydavik.cc.bl.objects.dto.bulkimport.devices;

/**
 * An imported port of a DSAM inside a device; the port type is set by the importer.
 */
public class ImportedDsamPort extends ImportedBlade {

	private static final long serialVersionUID = 744216065725811142L;

	/**
	 * Not part of equals or hashCode, which come from ImportedBlade.
	 */
	private String portType;

	public String getPortType() {
		return this.portType;
	}

	public void setPortType(String portType) {
		this.portType = portType;
	}
}
