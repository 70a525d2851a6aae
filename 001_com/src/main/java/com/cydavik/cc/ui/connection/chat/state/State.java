/*
 * Chat operations that the state machine passes to its current state; each implementation either
 * acts on the open chat dialog or ignores the call.
 */
package com.cydavik.cc.ui.connection.chat.state;

import com.cydavik.cc.bl.chat.objects.CCChatID;

import java.util.Collection;

/**
 * State for managing chats to a single node / interface
 */
public interface State {
	public void openChatSession(CCChatID chatID, Collection chatUsers);
	public void joinChatSession(CCChatID chatInfo);
	public void updateUsersList(Collection chatUsers);
	public void updateChatSession(CCChatID chatInfo, String chatMessage);
	public void partChatSession(CCChatID chatInfo);
	public void terminateChatSession(CCChatID chatOwner);
	public void terminateChatSessionImmediately(CCChatID chatOwner);
	public boolean isChatSessionOpened();
	public boolean isAllowedToCloseChatSession(CCChatID info);
}
