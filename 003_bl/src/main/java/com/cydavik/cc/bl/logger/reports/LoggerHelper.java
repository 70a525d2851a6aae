/*
 * Copies the fields of a LogMessage into the calling thread's log4j MDC, ahead of logging that
 * message.
 */
package com.cydavik.cc.bl.logger.reports;

import com.cydavik.cc.bl.reports.messagecodes.LogMessage;

import org.apache.log4j.MDC;

public class LoggerHelper {
	public static final void setMDCParametersFromMessage(LogMessage logMessage) {
		
		MDC.put("MDC_KEY_MESSAGE_TEXT_CODE", logMessage.getMessageTextCode());
		MDC.put("MDC_KEY_ERROR_TEXT_CODE", logMessage.getErrorTextCode());
		MDC.put("MDC_KEY_RESULT", logMessage.getResult());
		MDC.put("MDC_KEY_PARAMS", logMessage.getParamsAsString());
		MDC.put("MDC_KEY_DELETABLE", logMessage.getIsDeletable());
		
		// The node key is removed when absent, so a node from an earlier message on this thread is
		// not reported.
		if(logMessage.getNodeID() != null) {
			MDC.put("MDC_KEY_NODE", logMessage.getNodeID());
		} else {
			MDC.remove("MDC_KEY_NODE");
		}
	}
}
