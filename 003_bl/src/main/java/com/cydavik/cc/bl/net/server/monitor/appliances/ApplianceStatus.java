/*
 * Typed status keys for appliances. Each key pairs an id with the class expected for its value,
 * and the private constructor limits instances to the constants.
 */
package com.cydavik.cc.bl.net.server.monitor.appliances;

public class ApplianceStatus {
	public static ApplianceStatus IN_NO_DISTURB_MODE = new ApplianceStatus("IN_NO_DISTURB_MODE", Boolean.class);
		
	private String id;
	private Class statusType;
		
	private ApplianceStatus(String id, Class statusType){
		this.id = id;
		this.statusType = statusType;
	}
	
	public String getId(){
		return id;
	}
	
	public Class getStatusType(){
		return statusType;
	}
}
