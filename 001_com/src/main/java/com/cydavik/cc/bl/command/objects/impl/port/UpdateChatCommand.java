/*
 * Carries a chat message together with the target node key and the sender's chat identifier; all
 * three are fixed at construction.
 */
package com.cydavik.cc.bl.command.objects.impl.port;

import com.cydavik.cc.bl.chat.objects.CCChatID;
import com.cydavik.cc.bl.command.objects.AbstractCommand;
import com.cydavik.cc.bl.objects.persistable.node.pk.NodePK;

/**
 * Sends a chat message to the chat session of a node.
 */
public class UpdateChatCommand extends AbstractCommand {

	private static final long serialVersionUID = -1992484518111256291L;

	private NodePK pk;
	private String message;
	/**
	 * The sender is a chat identifier here, whereas the port chat update names the user as a plain
	 * string.
	 */
	private CCChatID sender;

	public UpdateChatCommand(NodePK pk, String message, CCChatID sender) {
		this.pk = pk;
		this.message = message;
		this.sender = sender;
	}

	public NodePK getPk() {
		return pk;
	}

	public String getMessage() {
		return message;
	}

	public CCChatID getSender() {
		return sender;
	}
}
