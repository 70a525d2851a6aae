/*
 * Event holding a chat id and a port key, both set once. It extends CCEvent directly, not
 * PortEvent, so it keeps its own portPK, and handlers that test for PortEvent will not match it.
 */
package com.cydavik.cc.bl.event.objects.port;

import com.cydavik.cc.bl.chat.objects.CCChatID;
import com.cydavik.cc.bl.event.objects.CCEvent;
import com.cydavik.cc.bl.objects.persistable.port.PortPK;

/**
 * Raised when a chat session was opened on a port.
 */
public class OpenPortChatSessionEvent extends CCEvent {
	private static final long serialVersionUID = 6286485780575118910L;

	private CCChatID chatId;
	private PortPK portPK;

	public OpenPortChatSessionEvent(CCChatID chatId, PortPK portPK) {
		this.chatId = chatId;
		this.portPK = portPK;
	}

	public CCChatID getChatId() {
		return chatId;
	}

	public PortPK getPortPK() {
		return portPK;
	}
}
