package com.cydavik.cc.bl.logger.reports;

import com.cydavik.cc.bl.reports.messagecodes.AuditTrailMessage;
import com.cydavik.cc.bl.reports.messagecodes.MessageCode;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.apache.log4j.Priority;

/**
 * Wraps a log4j logger so audit messages carry their fields as MDC entries for the layout and
 * appenders.
 */
public class AuditTrailLogger {
	Logger log4jLogger;
	public AuditTrailLogger(Logger log4jLogger) {
		this.log4jLogger = log4jLogger;
	}
	/**
	 * Log message and parameter set
	 * @param messageCode Message code 
	 * @param params message parameters
	 */
	public void info(MessageCode messageCode, Object[] params) {
		// The level check comes first so no message object is built and no MDC is touched while
		// INFO is disabled.
		if(log4jLogger.isEnabledFor(Level.INFO)) {
			infoImp(new AuditTrailMessage(messageCode, params));
		}
	}

	/**
	 * Log message and parameter set
	 * @param messageCode Message code 
	 * @param params message parameters
	 * @param isDeletable  is this record can be delete after period of time
	 */
	public void info( MessageCode messageCode, Object[] params, Boolean isDeletable) {
		if(log4jLogger.isEnabledFor(Level.INFO)) {
			infoImp(new AuditTrailMessage(messageCode, params, isDeletable));
		}
	}

	/**
	 * Log user data
	 * @param logMessage log data 
	 */
	public void info(AuditTrailMessage logMessage) {
		if(log4jLogger.isEnabledFor(Level.INFO)) {
			infoImp(logMessage);
		}
	}
	private void infoImp(AuditTrailMessage logMessage) {
		// The MDC must be filled before logging, because appenders read it while handling this
		// call.
		LoggerHelper.setMDCParametersFromMessage(logMessage);
		log4jLogger.info(logMessage);
	}

	public boolean isEnabledFor(Priority prio) {
		return log4jLogger.isEnabledFor(prio);
	}
}
