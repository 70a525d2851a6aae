/*
 * Mutable holder for one WhoAreYouResponseObject, filled by the constructor or by
 * setResponseObject; with the no-argument constructor, getResponseObject returns null until it is
 * set.
 */
package com.cydavik.cc.bl.webservice.client.clientbindings.way_client;

public class WhoAreYouResponseType {

	protected WhoAreYouResponseObject responseObject;
	
	public WhoAreYouResponseType(){}
	
	public WhoAreYouResponseType(WhoAreYouResponseObject responseObject){
		this.responseObject = responseObject;
	}
	
	public WhoAreYouResponseObject getResponseObject(){
		return responseObject;
	}
	
	public void setResponseObject(WhoAreYouResponseObject responseObject){
		this.responseObject = responseObject;
	}
}
