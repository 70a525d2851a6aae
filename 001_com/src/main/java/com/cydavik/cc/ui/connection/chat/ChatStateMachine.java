package com.cydavik.cc.ui.connection.chat;

import com.cydavik.cc.bl.chat.objects.CCChatID;
import com.cydavik.cc.bl.objects.persistable.node.pk.NodePK;
import com.cydavik.cc.ui.CCContext;
import com.cydavik.cc.ui.connection.chat.state.NodeChatSessionOpenedState;
import com.cydavik.cc.ui.connection.chat.state.NodeConnectedState;
import com.cydavik.cc.ui.connection.chat.state.State;
import com.cydavik.cc.ui.panes.nodes.chat.ChatDialog;

import java.util.Collection;

/**
 * This class will manage a node chat session.  It handles
 * its own state for opening, closing, joining, and chat sessions.
 *  
 */
public class ChatStateMachine {
	
	private ChatDialog chatDialog;			//holds the current chat dialog for the node
	private NodePK nodePK;					//holds the nodePK for the node for the chat machine
	private CCContext ctx;
	
	
	/**
	 * Both states are built once per machine and reused; transitions swap the state reference
	 * rather than creating new state objects.
	 */
	State nodeConnectedState;
	State nodeChatSessionOpenedState;
	
	State state;

	/**
	 * Create the chat state machine with the start state as being connected to the node
	 * @param ctx
	 * @param nodePK
	 * 
	 */
	public ChatStateMachine(CCContext ctx, NodePK nodePK) {
		this.ctx = ctx;
		this.nodePK = nodePK;
		
		nodeConnectedState = new NodeConnectedState(this);
		nodeChatSessionOpenedState = new NodeChatSessionOpenedState(this);
		// Starts with no dialog, so every call except openChatSession is ignored until a session
		// is opened.
		state = nodeConnectedState;
	}
	
	public void setState(State state) {
		this.state = state;
	}

	public State getState() {
		return state;
	}
	
	/**
	 * Each public chat call is delegated to the current state, which decides whether it acts or
	 * ignores it.
	 */
	public void openChatSession(CCChatID owner, Collection chatUsers) {
		state.openChatSession(owner, chatUsers);
	}
	
	public void joinChatSession(CCChatID newChatID){
		state.joinChatSession(newChatID);
	}
	
	public void updateUsersList(Collection chatUsers){
		state.updateUsersList(chatUsers);
	}
	
	public void partChatSession(CCChatID chatInfo){
		state.partChatSession(chatInfo);
	}
	
	public void updateChatSession(CCChatID chatInfo, String chatMessage){
		state.updateChatSession(chatInfo, chatMessage);
	}
	
	public void terminateChatSession(CCChatID chatOwner){
		state.terminateChatSession(chatOwner);
	}
	
	public void terminateChatSessionImmediately(CCChatID chatOwner) {
		state.terminateChatSessionImmediately(chatOwner);
	}

	public State getNodeConnectedState() {
		return nodeConnectedState;
	}

	public State getInterfaceChatSessionOpenedState() {
		return nodeChatSessionOpenedState;
	}
	
	public ChatDialog getChatDialog() {
		return chatDialog;
	}
	
	/**
	 * Replaces any previous dialog reference without hiding it; callers are expected to destroy
	 * the old one first.
	 */
	public ChatDialog constructChatDialog(CCChatID chatPrinciple, Collection chatUsers) {
		return chatDialog = new ChatDialog(ctx, nodePK, chatPrinciple, chatUsers);
	}

	/**
	 * Force terminate - notifies the chat dialog of the termination, then destroys it.
	 * 
	 * @param chatPrinciple
	 */
	public void forceTerminateChatDialog(CCChatID chatPrinciple) {
		// Assumes a dialog exists, so this throws if called when no session is open; it is only
		// reached from the opened state.
		chatDialog.notifyTerminateChat(chatPrinciple);
		destroyChatDialog();
	}
	
	/**
	 * Terminate immediately - destroys the chat dialog without notifying it.
	 * @param chatPrinciple
	 */
	public void immediatelyTerminateChatDialog(CCChatID chatPrinciple) {
		destroyChatDialog();
	}
	
	/**
	 * Safe to call repeatedly; the null check makes a second call do nothing.
	 */
	public void destroyChatDialog() {
		if ( chatDialog!=null ) {
			chatDialog.setVisible(false);
			chatDialog = null;
		}
	}
	
}
