package com.cydavik.cc.bl.appliance.protocol.mapping.rdm.request;

/**
 * This element is available as a child element of the PowerControl element. It 
 * allows a client to direct a specific slot to turn power off to the device 
 * currently connected to that slot.
 */
public class RDMPowerOffRequest implements RDMProtocolRequest {

	/**
	 * Identifies the slot whose device is powered off. The value is stored as given and is not
	 * validated.
	 */
	protected String portId;

	private static final long serialVersionUID = -2450298877732144314L;

	/**
	 * @return Returns the portId.
	 */
	public String getPortId() {
		return portId;
	}

	/**
	 * @param portId The portId to set.
	 */
	public void setPortId(String portId) {
		this.portId = portId;
	}
}
