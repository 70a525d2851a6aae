/*
 * CSC response with no data; its meaning lies entirely in its class.
 */
package com.cydavik.cc.bl.appliance.protocol.mapping.csc.response;

public class CSCAuthPassResponse implements CSCProtocolResponse {

	private static final long serialVersionUID = -2321595668997670947L;

	public CSCAuthPassResponse() {
	}

}
