/*
 * Carries one chat message, its sender and the chat and port it belongs to; the constructor stores
 * all four values as given and the getters only read them back.
 */
package com.cydavik.cc.bl.event.objects.port;

import com.cydavik.cc.bl.chat.objects.CCChatID;
import com.cydavik.cc.bl.event.objects.CCEvent;
import com.cydavik.cc.bl.objects.persistable.port.PortPK;

/**
 * Carries a chat message sent by a user on a port.
 */
public class UpdatePortChatSessionEvent extends CCEvent {
	private static final long serialVersionUID = 4845434464260526603L;

	private CCChatID chatId;
	private PortPK portPK;
	/**
	 * Message text and sender name are stored unchecked, so either may be null or empty.
	 */
	private String chatMessage;
	private String user;

	public UpdatePortChatSessionEvent(CCChatID chatId, PortPK portPK, String chatMessage, String user) {
		this.chatId = chatId;
		this.portPK = portPK;
		this.chatMessage = chatMessage;
		this.user = user;
	}

	public CCChatID getChatId() {
		return chatId;
	}

	public PortPK getPortPK() {
		return portPK;
	}

	public String getChatMessage() {
		return chatMessage;
	}

	public String getUser() {
		return user;
	}
}
