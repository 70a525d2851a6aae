/*
 * Handles chat calls while a chat dialog is open. Message, join, part and user-list calls go to
 * the state machine's current dialog, a repeated open is ignored, and either terminate call closes
 * the dialog and returns the machine to the connected state.
 */
package com.cydavik.cc.ui.connection.chat.state;

import com.cydavik.cc.bl.chat.objects.CCChatID;
import com.cydavik.cc.ui.connection.chat.ChatStateMachine;

import java.util.Collection;

/**
 * A state that represents the node with a chat session currently opened
 * 
 */
public class NodeChatSessionOpenedState implements State {
	
	private ChatStateMachine stateMachine;
	
	public NodeChatSessionOpenedState(ChatStateMachine stateMachine) {
		this.stateMachine = stateMachine;
	}

	public void openChatSession(CCChatID chatPrincple, Collection chatUsers) {
		//no-op
	}

	/**
	 * The dialog must exist here; NodeConnectedState.openChatSession builds it before switching to
	 * this state.
	 */
	public void updateChatSession(CCChatID sender, String chatMessage) {
		stateMachine.getChatDialog().updateChat(sender, chatMessage);
	}

	public void partChatSession(CCChatID chatParter) {
		stateMachine.getChatDialog().partChat(chatParter);
	}

	public void joinChatSession(CCChatID chatInfo) {
		stateMachine.getChatDialog().joinChat(chatInfo);
	}

	/**
	 * Notifies the dialog before destroying it; the reset lets a later open build a fresh dialog.
	 */
	public void terminateChatSession(CCChatID chatOwner) {
		stateMachine.forceTerminateChatDialog(chatOwner);
		stateMachine.setState(stateMachine.getNodeConnectedState());
	}
	
	public void terminateChatSessionImmediately(CCChatID chatOwner) {
		stateMachine.immediatelyTerminateChatDialog(chatOwner);
		stateMachine.setState(stateMachine.getNodeConnectedState());
	}

	public boolean isChatSessionOpened() {
		return true;
	}

	/**
	 * Only the dialog's chat principal may close the session; info must not be null.
	 */
	public boolean isAllowedToCloseChatSession(CCChatID info) {
		return (info.equals( stateMachine.getChatDialog().getChatPrincipal() ));
	}

	public void updateUsersList(Collection chatUsers) {
		stateMachine.getChatDialog().updateUsersList(chatUsers);
	}

}
