/*
 * Fieldless CSC protocol request; receivers can tell it apart only by its type.
 */
package com.cydavik.cc.bl.appliance.protocol.mapping.csc.request;

public class CSCDiscoveryRequest implements CSCProtocolRequest {

	private static final long serialVersionUID = 8479335148048297389L;

	public CSCDiscoveryRequest() {
	}

}
