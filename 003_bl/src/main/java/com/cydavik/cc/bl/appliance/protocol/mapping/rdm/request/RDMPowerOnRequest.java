package com.cydavik.cc.bl.appliance.protocol.mapping.rdm.request;

/**
 * This element is available as a child element of the PowerControl element. It 
 * allows a client to direct a specific slot to turn power on to the device 
 * currently connected to that slot.
 */
public class RDMPowerOnRequest implements RDMProtocolRequest{ 

	/**
	 * Identifies the slot whose device is powered on. The value is stored as given and is not
	 * validated.
	 */
	protected String portId;
	
	private static final long serialVersionUID = 966705655862962381L;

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
