package com.cydavik.cc.bl.webservice.client.coordinator;

import java.io.Serializable;

/**
 * JMS message body announcing a web service client whose key is not known yet; the coordinator
 * asks the client at this address who it is.
 */
public class UnknownWSClientMessage implements Serializable {

	/**
	 * Sender and receiver must agree on this number for the body to deserialize.
	 */
	private static final long serialVersionUID = 1L;

	private String clientIP;

	/**
	 * The address is set through setClientIP after construction.
	 */
	public UnknownWSClientMessage() {
	}

	public String getClientIP() {
		return clientIP;
	}

	public void setClientIP(String clientIP) {
		this.clientIP = clientIP;
	}
}
