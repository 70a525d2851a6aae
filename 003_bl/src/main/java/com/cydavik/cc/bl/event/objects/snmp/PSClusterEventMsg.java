package com.cydavik.cc.bl.event.objects.snmp;

public class PSClusterEventMsg extends CCSnmpMsg {

	private static final long serialVersionUID = 3258689918581616953L;
	protected String message;
	protected String strategy = "";
	protected String event = "";
	protected String action = "";
	protected String primaryIp = ""; // IP address of the primary device.
	protected String standbyAddr = ""; // Address of the standby device.

	/**
	 * A null argument replaces the "" default of its field, and getMessage will then print "null"
	 * inside that element.
	 */
	public PSClusterEventMsg(String strategy, String event, String action,
			String primaryAddr, String standbyAddr) {
		this.strategy = strategy;
		this.event = event;
		this.action = action;
		this.primaryIp = primaryAddr;
		this.standbyAddr = standbyAddr;
	}

	/**
	 * The XML-formatted message which is sent as an instance of the specified
	 * trap.
	 * 
	 * @return The XML-formatted message which is sent as an instance of the
	 *         specified trap.
	 */
	public String getMessage() {
		// Values are inserted without XML escaping, so a '<' or '&' in any field makes the output
		// malformed XML.
		StringBuffer aBuffer = new StringBuffer();
		aBuffer.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
		aBuffer.append("<psClusterEvent>");

		aBuffer.append("<strategy>");
		aBuffer.append(getStrategy());
		aBuffer.append("</strategy>");
		aBuffer.append("<event>");
		aBuffer.append(getEvent());
		aBuffer.append("</event>");
		aBuffer.append("<action>");
		aBuffer.append(getAction());
		aBuffer.append("</action>");
		aBuffer.append("<primary>");
		aBuffer.append(getPrimaryIp());
		aBuffer.append("</primary>");
		aBuffer.append("<standby>");
		aBuffer.append(getStandbyAddr());
		aBuffer.append("</standby>");
		
		aBuffer.append("</psClusterEvent>");
		return aBuffer.toString();
	}

	public String getAction() {
		return action;
	}

	public String getEvent() {
		return event;
	}

	public String getPrimaryIp() {
		return primaryIp;
	}

	public String getStrategy() {
		return strategy;
	}

	public String getStandbyAddr() {
		return standbyAddr;
	}

	public String getMessageID() {
		return "PSClusterEvent";
	}
}
