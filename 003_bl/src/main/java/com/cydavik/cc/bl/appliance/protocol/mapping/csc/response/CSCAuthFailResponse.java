/*
 * Fieldless CSC response; receivers distinguish it from other responses only by type.
 */
package com.cydavik.cc.bl.appliance.protocol.mapping.csc.response;

public class CSCAuthFailResponse implements CSCProtocolResponse {

	private static final long serialVersionUID = -6279641847454234115L;

	public CSCAuthFailResponse() {
	}

}
