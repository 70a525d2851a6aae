/*
 * Logs connection events at INFO with the connection's details placed in the log4j MDC, so a
 * layout can print them as separate fields. The public info wraps its arguments in a
 * ConnectionMessage, copies its fields into the MDC and only then logs the message. MDC entries
 * belong to the calling thread and stay after the call until overwritten or removed.
 */
package com.cydavik.cc.bl.logger.reports;

import com.cydavik.cc.bl.connection.objects.CCConnection;
import com.cydavik.cc.bl.reports.messagecodes.ConnectionMessageCode;

import java.util.Date;

import org.apache.log4j.Logger;
import org.apache.log4j.MDC;
import org.apache.log4j.Priority;

public class ConnectionLogger {
	Logger log4jLogger;

	public ConnectionLogger(Logger log4jLogger) {
		this.log4jLogger = log4jLogger;
	}
	
	/**
	 * Log message describing a connection
	 * @param connectionMessageCode Message code 
	 * @param connection the connection
	 * @param eventTime time of the event in milliseconds
	 */
	public void info(ConnectionMessageCode connectionMessageCode, CCConnection connection, long eventTime) {
		// No level check is made here, so callers may test isEnabledFor first to avoid building
		// the message and filling the MDC.
		info(new ConnectionMessage(connectionMessageCode, connection, eventTime));
	}

	private void info(ConnectionMessage message) {
		// Must come before the log call, because the event is formatted with this thread's MDC; in
		// the other order a synchronous appender would see the previous call's values.
		setMDCParametersFromMessage(message);
		log4jLogger.info(message);
	}

	public boolean isEnabledFor(Priority prio) {
		return log4jLogger.isEnabledFor(prio);
	}
	
	/**
	 * Sets the MDC Objects from the message properties
	 * @param message
	 */
	private void setMDCParametersFromMessage(ConnectionMessage message) {
		
		CCConnection connection = message.getConection();
		
		// Set for every message, unlike the other keys; a null code was already turned into an
		// empty string by the ConnectionMessage constructor.
		MDC.put("MDC_KEY_MESSAGE_TEXT_CODE", message.getMessageTextCode());
		
		// add MDC log Data.  
		if(connection !=null){
			if(connection.getAppliance() != null) {
				MDC.put("MDC_KEY_APPLIANCE", connection.getAppliance().getName());
			} else {
				MDC.remove("MDC_KEY_APPLIANCE");
			}
			
			if(connection.getPort() != null) {
				MDC.put("MDC_KEY_PORT", connection.getPort().getPortName());
			} else {
				MDC.remove("MDC_KEY_PORT");
			}
			
			// Get MDC object for username
			if(connection.getLoginID() != null && connection.getLoginID().getUsername() != null){
				MDC.put("MDC_KEY_USERNAME", connection.getLoginID().getUsername());
			} else {
				MDC.remove("MDC_KEY_USERNAME");
			}
			
			//Get MDC object for time
			if(message.getEventTime() > 0){
				Date eventDate = new Date(message.getEventTime());
				MDC.put("MDC_KEY_PROXY_CONNECTION_TIME", eventDate);
			} else {
				MDC.remove("MDC_KEY_PROXY_CONNECTION_TIME");
			}
			
			// Get MDC object for IP address
			if(connection.getCallerIPAddress() != null) {
				MDC.put("MDC_KEY_IP_ADDRESS", connection.getCallerIPAddress());
			} else {
				MDC.remove("MDC_KEY_IP_ADDRESS");
			}
			
			if(connection.getNode() != null) {
				MDC.put("MDC_KEY_NODE", connection.getNode().getName());
			} else {
				MDC.remove("MDC_KEY_NODE");
			}
			
			if(connection.getInterface() != null) {
				MDC.put("MDC_KEY_INTERFACE", connection.getInterface().getInterfaceName());
			} else {
				MDC.remove("MDC_KEY_INTERFACE");
			}
			
			if(connection.getInterface() != null) {
				MDC.put("MDC_KEY_INTERFACETYPE", connection.getInterface().getType().getName());
			} else {
				MDC.remove("MDC_KEY_INTERFACETYPE");
			}
			
			if(connection.getAuditMessage() != null) {
				MDC.put("MDC_KEY_AUDIT_MESSAGE", connection.getAuditMessage());
			} else {
				MDC.remove("MDC_KEY_AUDIT_MESSAGE");
			}
			
			// Set whenever a connection exists, holding the result of isProxied.
			MDC.put("MDC_KEY_IS_PROXY_MODE", connection.isProxied());
		} else {
			// Without a connection every connection key is cleared, while the message text code
			// set above remains.
			MDC.remove("MDC_KEY_APPLIANCE");
			MDC.remove("MDC_KEY_PORT");
			MDC.remove("MDC_KEY_USERNAME");
			MDC.remove("MDC_KEY_PROXY_CONNECTION_TIME");
			MDC.remove("MDC_KEY_IP_ADDRESS");
			MDC.remove("MDC_KEY_NODE");
			MDC.remove("MDC_KEY_INTERFACE");
			MDC.remove("MDC_KEY_INTERFACETYPE");
			MDC.remove("MDC_KEY_IS_PROXY_MODE");
			MDC.remove("MDC_KEY_AUDIT_MESSAGE");
		}
	}
}
