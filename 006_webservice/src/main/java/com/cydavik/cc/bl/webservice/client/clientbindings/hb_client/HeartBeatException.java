/*
 * Checked exception for a heart beat fault that keeps the fault text as both message and value.
 */
package com.cydavik.cc.bl.webservice.client.clientbindings.hb_client;

public class HeartBeatException extends Exception{

	private java.lang.String fault;

	
	
	
	public HeartBeatException(String fault) {
		super(fault);
		this.fault = fault;
	}
	
	
	public String getFault() {
		return this.fault;
	}

}
