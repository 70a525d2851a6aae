/*
 * Closed set of seven connection log codes, each wrapping a text code. The private constructor
 * lets no others be built in code, and since equals is not overridden, codes compare by identity.
 */
package com.cydavik.cc.bl.reports.messagecodes;

import java.io.Serializable;

/**
 * Codes of the connection log messages; compared by identity like MessageCode.
 */
public class ConnectionMessageCode implements Serializable {

	private static final long serialVersionUID = 3871092458327791554L;

	/**
	 * Each text code is what getTextCode and toString return, for example "Connection.opened" for
	 * CONNECTION_OPENED.
	 */
	public static final ConnectionMessageCode CONNECTION_ALLOWED = new ConnectionMessageCode("Connection.allowed");
	public static final ConnectionMessageCode CONNECTION_OPENED = new ConnectionMessageCode("Connection.opened");
	public static final ConnectionMessageCode CONNECTION_CLOSED = new ConnectionMessageCode("Connection.closed");
	public static final ConnectionMessageCode CONNECTION_TERMINATED = new ConnectionMessageCode("Connection.terminated");
	public static final ConnectionMessageCode CONNECTION_EXPIRED = new ConnectionMessageCode("Connection.expired");
	public static final ConnectionMessageCode CONNECTION_DENIED_LIMIT = new ConnectionMessageCode("Connection.denied.limit");
	public static final ConnectionMessageCode CONNECTION_DENIED_LIMIT_VIDEO = new ConnectionMessageCode("Connection.denied.limit.video");

	private String textCode;

	/**
	 * There is no readResolve, so a deserialized code is a new object that is not == to these
	 * constants, though its text code matches.
	 */
	private ConnectionMessageCode(String textCode) {
		this.textCode = textCode;
	}

	public String getTextCode() {
		return textCode;
	}

	public String toString() {
		return textCode;
	}
}
