/*
 * Fieldless CSC response; only its type carries meaning to a receiver.
 */
package com.cydavik.cc.bl.appliance.protocol.mapping.csc.response;

public class CSCResponse implements CSCProtocolResponse {

	private static final long serialVersionUID = 8245018232842691986L;

	public CSCResponse() {
	}

}
