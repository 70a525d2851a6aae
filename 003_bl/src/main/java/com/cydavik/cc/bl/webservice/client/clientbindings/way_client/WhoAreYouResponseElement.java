/*
 * Mutable holder for one WhoAreYouResponseObject, set through the constructor or the setter; the
 * no-argument constructor leaves it null until setResponseObject is called.
 */
package com.cydavik.cc.bl.webservice.client.clientbindings.way_client;

public class WhoAreYouResponseElement {
	
	protected WhoAreYouResponseObject responseObject;
	
	public WhoAreYouResponseElement(){}
	
	public WhoAreYouResponseElement(
			WhoAreYouResponseObject responseObject){
		this.responseObject = responseObject;
	}
	
	public WhoAreYouResponseObject getResponseObject(){
		return responseObject;
	}
	
	public void setResponseObject(WhoAreYouResponseObject responseObject){
		this.responseObject = responseObject;
	}

}
