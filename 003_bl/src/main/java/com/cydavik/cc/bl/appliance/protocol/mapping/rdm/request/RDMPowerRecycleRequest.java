package com.cydavik.cc.bl.appliance.protocol.mapping.rdm.request;

/**
 * This element is available as a child element of the PowerControl element. It 
 * allows a client to direct a specific slot to turn power off and on to the 
 * device currently connected to that slot.
 */
public class RDMPowerRecycleRequest implements RDMProtocolRequest{

	private static final long serialVersionUID = 5634791556638625034L;

	/**
	 * Identifies the slot to power-cycle. Unlike the on/off requests, the serialVersionUID is
	 * declared before this field, but field order does not affect serialization.
	 */
	protected String portId;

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
