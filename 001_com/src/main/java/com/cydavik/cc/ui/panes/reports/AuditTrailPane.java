/*
 * Lists audit log entries by reusing the shared log report pane with the logger name AUDIT_LOGGER
 * and level INFO. The constructor fills the message-type filter from
 * MessageType.getMessageTypes(), each entry labelled with its localized text.
 */
package com.cydavik.cc.ui.panes.reports;

import com.cydavik.cc.bl.reports.messagecodes.MessageType;
import com.cydavik.cc.ui.CCContext;

import java.util.Collection;
import java.util.Iterator;

public class AuditTrailPane extends AbstractLogReportPane implements ReportWithApplyButton  {

	private Collection messageTypes;

	public AuditTrailPane(CCContext ctx) {
		super(ctx);

		messageTypes = MessageType.getMessageTypes();

		// Added first so the filter starts on a blank choice carrying a null type.
		super.addMessageType("", null);
		
		for (Iterator iterator = messageTypes.iterator(); iterator.hasNext();) {
			MessageType messageType = (MessageType) iterator.next();

			String messageLabel = ctx.getResourceBundle().getString(
					messageType.getMessageText());
			super.addMessageType(messageLabel, messageType.getType());
		}
		
		putClientProperty("help_page", "auditTrail.html");
	}

	@Override
	public String getLoggerName() {
		return "AUDIT_LOGGER";
	}

	@Override
	public String getLogLevelFilter() {
		return "INFO";
	}

	@Override	
	protected String getStatusMessage() {
		return resource.getString("stm_audit_trail");
	}
}
