/*
 * Fieldless CSC protocol request; only its type distinguishes it from others.
 */
package com.cydavik.cc.bl.appliance.protocol.mapping.csc.request;

public class CSCAskRequest implements CSCProtocolRequest {

	private static final long serialVersionUID = -7874898334182272634L;

	public CSCAskRequest() {
	}

}
