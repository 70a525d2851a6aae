package com.cydavik.cc.bl.event.objects.node;

import com.cydavik.cc.bl.chat.objects.CCChatID;
import com.cydavik.cc.bl.event.objects.CCEvent;
import com.cydavik.cc.bl.objects.persistable.node.pk.NodePK;
import java.util.Collection;

/**
 * Chat session event of a node. The state is 0 when a user left, 1 when a session was
 * opened, 2 when a user joined, 3 for a message and 4 when the session was closed.
 */
public class ChatEvent extends CCEvent {
	private static final long serialVersionUID = -3356616233990671462L;

	private NodePK nodePK;
	private int state;
	private CCChatID chatActionInvoker;
	/**
	 * Raw collection, kept by reference and not copied.
	 */
	private Collection chatUsers;
	private String chatMessage;

	/**
	 * The state is not checked against the 0 to 4 range. Invoker, users and message stay null
	 * until their setters run, so readers must handle null.
	 */
	public ChatEvent(NodePK nodePK, int state) {
		this.nodePK = nodePK;
		this.state = state;
	}

	public NodePK getNodePK() {
		return nodePK;
	}

	public int getState() {
		return state;
	}

	public CCChatID getChatActionInvoker() {
		return chatActionInvoker;
	}

	public void setChatActionInvoker(CCChatID chatActionInvoker) {
		this.chatActionInvoker = chatActionInvoker;
	}

	public Collection getChatUsers() {
		return chatUsers;
	}

	public void setChatUsers(Collection chatUsers) {
		this.chatUsers = chatUsers;
	}

	public String getChatMessage() {
		return chatMessage;
	}

	public void setChatMessage(String chatMessage) {
		this.chatMessage = chatMessage;
	}
}
