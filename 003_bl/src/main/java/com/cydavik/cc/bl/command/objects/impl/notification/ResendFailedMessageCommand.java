/*
 * Command object carrying one failed mail processor message, which callers store and read back
 * through a plain setter and getter pair.
 */
package com.cydavik.cc.bl.command.objects.impl.notification;

import com.cydavik.cc.bl.command.objects.AbstractCommand;
import com.cydavik.cc.bl.mail.objects.MailProcessorMessage;

public class ResendFailedMessageCommand extends AbstractCommand {
	
	private static final long serialVersionUID = 3618978992493770807L;
	private MailProcessorMessage failedMessage;
	

	public void setFailedMessage(MailProcessorMessage failedMessage) {
		this.failedMessage = failedMessage;
	}

	public MailProcessorMessage getFailedMessage() {
		return failedMessage;
	}
}
