/*
 * Handles chat calls when no chat dialog is open. Opening is the only call that acts: it builds
 * the dialog and moves to the opened state, while every other call is ignored.
 */
package com.cydavik.cc.ui.connection.chat.state;

import com.cydavik.cc.bl.chat.objects.CCChatID;
import com.cydavik.cc.ui.connection.chat.ChatStateMachine;
import com.cydavik.cc.ui.panes.nodes.chat.ChatDialog;

import java.util.Collection;

/**
 * Represents a connected node without a chat session currently open
 */
public class NodeConnectedState implements State {
	
	private ChatStateMachine stateMachine;
	
	public NodeConnectedState(ChatStateMachine stateMachine) {
		this.stateMachine = stateMachine;
	}
	
	public void openChatSession(CCChatID chatID, Collection chatUsers) {
		// The state machine keeps this dialog, so the opened state can reach it through
		// getChatDialog.
		ChatDialog dlg = stateMachine.constructChatDialog(chatID, chatUsers);

		dlg.init();
		// The switch happens after init, so later calls reach a ready dialog.
		stateMachine.setState( stateMachine.getInterfaceChatSessionOpenedState() );
	}
	
	public void updateChatSession(CCChatID sender, String chatMessage) {
		//no-op
	}
	
	public void partChatSession(CCChatID chatParter) {
		//no-op
	}
	
	public void terminateChatSession(CCChatID info) {
		//no-op
	}

	public boolean isChatSessionOpened() {
		return false;
	}

	/**
	 * Nothing is open, so nothing may be closed.
	 */
	public boolean isAllowedToCloseChatSession(CCChatID info) {
		return false;
	}

	public void joinChatSession(CCChatID info) {
		//no-op
	}
	
	public void updateUsersList(Collection chatUsers) {
		//no-op
	}
	
	public void terminateChatSessionImmediately(CCChatID chatOwner) {
		//no-op
	}

}
