/*
 * Pairs a chat identifier with a port key so the handler gets both in one object; both are set
 * once in the constructor and only read afterwards.
 */
package com.cydavik.cc.bl.command.objects.impl.port;

import com.cydavik.cc.bl.chat.objects.CCChatID;
import com.cydavik.cc.bl.command.objects.AbstractCommand;
import com.cydavik.cc.bl.objects.persistable.port.PortPK;

/**
 * Opens a chat session on a port.
 */
public class OpenPortChatCommand extends AbstractCommand {

	private static final long serialVersionUID = 563349930289095856L;

	/**
	 * Neither argument is checked for null here.
	 */
	private CCChatID chatId;
	private PortPK pk;

	public OpenPortChatCommand(CCChatID chatId, PortPK pk) {
		this.chatId = chatId;
		this.pk = pk;
	}

	public CCChatID getChatId() {
		return chatId;
	}

	public PortPK getPk() {
		return pk;
	}
}
