/*
 * Returns the chat identifier tied to a port's chat, set once in the constructor; a null
 * identifier is stored as given.
 */
package com.cydavik.cc.bl.command.objects.impl.port.result;

import com.cydavik.cc.bl.chat.objects.CCChatID;
import com.cydavik.cc.bl.command.objects.AbstractCommandResult;

public class GetPortChatOwnerCommandResult extends AbstractCommandResult {

	private static final long serialVersionUID = 568467092981195326L;

	private CCChatID chatID;

	public GetPortChatOwnerCommandResult(CCChatID chatID) {
		this.chatID = chatID;
	}

	public CCChatID getChatID() {
		return chatID;
	}
}
