package com.cydavik.cc.bl.webservice.service.node.objects;

/**
 * Wraps one status per power interface; the array is shared with the caller as given, and may be
 * null.
 */
public class NodePowerStatus {
	
	/*
	 * The Node can have more than one power interface and each interface will have its own status.
	 */
	private PowerInterfaceStatus[] powerInterfaceStatus;
	
	public void setPowerInterfaceStatus ( PowerInterfaceStatus[] status ){
		this.powerInterfaceStatus = status;
	}
	
	public PowerInterfaceStatus[] getPowerInterfaceStatus (){
		return powerInterfaceStatus;
	}

	
}
