/*
 * Carries the chat id and port key of a closed port chat session to listeners; the constructor
 * stores both values as given, with no null checks, and nothing shown changes them afterwards.
 */
package com.cydavik.cc.bl.event.objects.port;

import com.cydavik.cc.bl.chat.objects.CCChatID;
import com.cydavik.cc.bl.event.objects.CCEvent;
import com.cydavik.cc.bl.objects.persistable.port.PortPK;

/**
 * Raised when the chat session of a port was closed.
 */
public class TerminatePortChatSessionEvent extends CCEvent {
	private static final long serialVersionUID = -3952794354723618423L;

	/**
	 * Only the getters read these fields back, so each event keeps the session and port it was
	 * built with.
	 */
	private CCChatID chatId;
	private PortPK portPK;

	public TerminatePortChatSessionEvent(CCChatID chatId, PortPK portPK) {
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
