/*
 * Holds a message text code, the connection it describes and an event time in milliseconds, and
 * renders them as a one-line text record. ConnectionLogger builds one per event and reads its
 * getters to fill the MDC, while the logged text comes from toString.
 */
package com.cydavik.cc.bl.logger.reports;

import com.cydavik.cc.bl.connection.objects.CCConnection;
import com.cydavik.cc.bl.reports.messagecodes.ConnectionMessageCode;

public class ConnectionMessage{
	
	private String messageTextCode;
	private CCConnection connection;
	private long eventTime;

	public long getEventTime() {
		return eventTime;
	}

	public void setEventTime(long eventTime) {
		this.eventTime = eventTime;
	}

	/**
	 * Leaves the code and connection null and the time 0 until setters are called.
	 */
	public ConnectionMessage(){};
	
	public ConnectionMessage(ConnectionMessageCode connectionMessageCode, CCConnection connection, long eventTime){
		// A null code is stored as an empty string, so toString shows "MessageCode: :" rather than
		// null.
		if(connectionMessageCode != null){
			this.messageTextCode = connectionMessageCode.getTextCode();
		} else {
			this.messageTextCode = "";
		}
		
		this.connection = connection;
		this.eventTime = eventTime;
	}
	
	public CCConnection getConection() {
		return connection;
	}
	public void setConection(CCConnection conection) {
		this.connection = conection;
	}
	
	public String getMessageTextCode() {
		return messageTextCode;
	}

	public void setMessageTextCode(String messageTextCode) {
		this.messageTextCode = messageTextCode;
	}

	public String toString() {
		StringBuffer message = new StringBuffer();
		message.append("--- CONNECTION: ");
		
		message.append("MessageCode: " + messageTextCode + ": ");
		// Each section is appended only when its source is non-null; for example code X,
		// connection 7 and only an appliance named sw1 give "--- CONNECTION: MessageCode: X:
		// ConnectionID: 7 | Device : sw1 | ---".
		if(connection != null){
			message.append("ConnectionID: " + connection.getConnectionID()+ " | ");
			if(connection.getAppliance() != null){
				message.append("Device : " + connection.getAppliance().getName() + " | ");
			}
			if(connection.getPort() != null){
				message.append("Device OOB Port : " + connection.getPort().getPortName() + "| ");
			}
			if(connection.getLoginID() != null && connection.getLoginID().getUsername() != null){
				message.append("CC-SG User : " + connection.getLoginID().getUsername() + " | ");
			}
			
			if(connection.getCallerIPAddress() != null){
				message.append("CC-SG User IP address : " + connection.getCallerIPAddress() + " | ");
			}
			if(connection.getNode() != null){
				message.append("Node name : " + connection.getNode().getName() + " | ");
			}
			if(connection.getInterface() != null){
				message.append("Interface name : " + connection.getInterface().getInterfaceName() + " | ");
			}
			if(connection.getInterface() != null){
				message.append("Interface type : " + connection.getInterface().getType().getName() + "| ");
			}
			
		}
		
		message.append("---");
		return message.toString();
	}
}
