/*
 * Command closing one chat session on a port; it needs both the CCChatID of the session and the
 * PortPK of the port, and stores each as given.
 */
package com.cydavik.cc.bl.command.objects.impl.port;

import com.cydavik.cc.bl.chat.objects.CCChatID;
import com.cydavik.cc.bl.command.objects.AbstractCommand;
import com.cydavik.cc.bl.objects.persistable.port.PortPK;

/**
 * Closes a chat session on a port.
 */
public class ClosePortChatCommand extends AbstractCommand {

	private static final long serialVersionUID = 607637667315254042L;

	private CCChatID chatID;
	private PortPK pk;

	public ClosePortChatCommand(CCChatID chatID, PortPK pk) {
		this.chatID = chatID;
		this.pk = pk;
	}

	public CCChatID getChatID() {
		return chatID;
	}

	public PortPK getPk() {
		return pk;
	}
}
