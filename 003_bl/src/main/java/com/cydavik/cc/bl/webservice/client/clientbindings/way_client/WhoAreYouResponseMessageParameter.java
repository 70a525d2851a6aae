/*
 * Mutable holder for one WhoAreYouResponseObject called result; the no-argument constructor leaves
 * it null until setResult assigns it.
 */
package com.cydavik.cc.bl.webservice.client.clientbindings.way_client;

public class WhoAreYouResponseMessageParameter {
	
	protected WhoAreYouResponseObject result;
	
	public WhoAreYouResponseMessageParameter(){}
	
	public WhoAreYouResponseMessageParameter(WhoAreYouResponseObject result){
		this.result = result;
	}
	
	public WhoAreYouResponseObject getResult(){
		return result;
	}
	
	public void setResult(WhoAreYouResponseObject result){
		this.result = result;
	}

}
