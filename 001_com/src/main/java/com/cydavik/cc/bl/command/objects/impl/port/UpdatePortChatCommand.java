/*
 * Carries a message, the target port key and the sending user as a plain string, all set once and
 * exposed only through getters.
 */
package com.cydavik.cc.bl.command.objects.impl.port;

import com.cydavik.cc.bl.command.objects.AbstractCommand;
import com.cydavik.cc.bl.objects.persistable.port.PortPK;

/**
 * Sends a chat message to the chat session of a port.
 */
public class UpdatePortChatCommand extends AbstractCommand {

	private static final long serialVersionUID = -1723725743205881259L;

	private PortPK pk;
	private String message;
	/**
	 * A plain string rather than a chat identifier; null or empty values are not rejected here.
	 */
	private String user;

	public UpdatePortChatCommand(PortPK pk, String message, String user) {
		this.pk = pk;
		this.message = message;
		this.user = user;
	}

	public PortPK getPk() {
		return pk;
	}

	public String getMessage() {
		return message;
	}

	public String getUser() {
		return user;
	}
}
