/*
 * Serializable request carrying no data; an instance conveys meaning only by its class.
 */
package com.cydavik.cc.bl.appliance.protocol.mapping.cc.request;

import java.io.Serializable;

public class CCDiscoveryRequest implements Serializable {

	private static final long serialVersionUID = 5304426204927015859L;

	public CCDiscoveryRequest(){
		//nothing to do
	}
	
}
