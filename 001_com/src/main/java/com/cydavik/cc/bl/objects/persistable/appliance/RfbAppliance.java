package com.cydavik.cc.bl.objects.persistable.appliance;

/**
 * An appliance reached through an RFB port.
 */
public interface RfbAppliance {

	/**
	 * Returns an Integer, so the answer may be null.
	 */
	public Integer getRfbTcpPort();

	public void setRfbTcpPort(Integer rfbTcpPort);
}
