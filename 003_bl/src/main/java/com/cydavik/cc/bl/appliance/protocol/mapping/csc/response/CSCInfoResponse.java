/*
 * Carries CSC info reply data: one device entry and a list of protocol entries. The two-argument
 * constructor wraps the DeviceInfo in a CSCInfoDeviceResponse and turns each ProtocolInfo into a
 * CSCInfoProtocolResponse in list order; the empty constructor and setters fill fields directly.
 */
package com.cydavik.cc.bl.appliance.protocol.mapping.csc.response;

import com.cydavik.protocol.csc.DeviceInfo;
import com.cydavik.protocol.csc.ProtocolInfo;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class CSCInfoResponse implements CSCProtocolResponse {

	protected CSCInfoDeviceResponse device;
	protected List protocols;

	private static final long serialVersionUID = -4312044139928832763L;

	public CSCInfoResponse(){
	}
	
	public CSCInfoResponse(DeviceInfo di, List protocolsInfo) {
		this.device = new CSCInfoDeviceResponse(di);
		
		// A null list leaves protocols null rather than empty, so readers of getProtocols must
		// handle null.
		if (protocolsInfo != null)
		{
			this.protocols = new ArrayList(protocolsInfo.size());
			Iterator iter = protocolsInfo.iterator();
			while (iter.hasNext())
			{
				// Every element must be a ProtocolInfo, or this cast throws ClassCastException.
				ProtocolInfo element = (ProtocolInfo) iter.next(); 
				this.protocols.add(new CSCInfoProtocolResponse(element));
			}
		}
	}

	/**
	 * @return the device
	 */
	public CSCInfoDeviceResponse getDevice() {
		return device;
	}
	/**
	 * @return the protocols
	 */
	public List getProtocols() {
		return protocols;
	}
	/**
	 * @param device the device to set
	 */
	public void setDevice(CSCInfoDeviceResponse device) {
		this.device = device;
	}
	/**
	 * @param protocols the protocols to set
	 */
	public void setProtocols(List protocols) {
		this.protocols = protocols;
	}
}
