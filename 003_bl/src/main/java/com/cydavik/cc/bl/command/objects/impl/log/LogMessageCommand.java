/*
 * Wraps a log message for the server. Each constructor builds the LogMessage at once, and the
 * arguments passed decide whether it is an audit trail message or an error message. getLogMessage
 * returns that one object.
 */
package com.cydavik.cc.bl.command.objects.impl.log;

import com.cydavik.cc.bl.command.objects.AbstractCommand;
import com.cydavik.cc.bl.objects.persistable.node.pk.NodePK;
import com.cydavik.cc.bl.reports.messagecodes.AuditTrailMessage;
import com.cydavik.cc.bl.reports.messagecodes.ErrorCode;
import com.cydavik.cc.bl.reports.messagecodes.ErrorMessage;
import com.cydavik.cc.bl.reports.messagecodes.LogMessage;
import com.cydavik.cc.bl.reports.messagecodes.MessageCode;

/**
 * Lets a client write an audit trail or error message to the server log.
 */
public class LogMessageCommand extends AbstractCommand {

	private static final long serialVersionUID = 682541448830238620L;

	private LogMessage logMessage;

	public LogMessageCommand(MessageCode messageCode, Object[] parameters) {
		this.logMessage = new AuditTrailMessage(messageCode, parameters);
	}

	/**
	 * Same audit trail message as the first constructor, but it also records the NodePK of the
	 * node the message concerns.
	 */
	public LogMessageCommand(MessageCode messageCode, Object[] parameters, NodePK nodePk) {
		this.logMessage = new AuditTrailMessage(messageCode, parameters, nodePk);
	}

	/**
	 * Passing an ErrorCode is what selects an ErrorMessage; the other two constructors always
	 * build an AuditTrailMessage.
	 */
	public LogMessageCommand(MessageCode messageCode, ErrorCode errorCode, Object[] parameters) {
		this.logMessage = new ErrorMessage(messageCode, errorCode, parameters);
	}

	public LogMessage getLogMessage() {
		return logMessage;
	}
}
