/*
 * Plain holder for one interface's identifier, availability and status strings. Each setter stores
 * its argument as given, null included, and each getter returns it unchanged.
 */
package com.cydavik.cc.bl.webservice.service.node.objects;

public class InterfaceAvailabilityAndStatus {
	private String interfaceID;
	private String availability;
	private String status;
	
	public void setInterfaceID ( String iface ){
		this.interfaceID=iface;
	}
	
	public String getInterfaceID (){
		return interfaceID;
	}
	
	public void setAvailability ( String avail ){
		this.availability=avail;
	}
	
	public String getAvailability (){
		return availability;
	}
	
	public void setStatus ( String stat ){
		this.status = stat;
	}
	
	public String getStatus (){
		return status;
	}
}
