/*
 * Command closing a node's chat session, identified by NodePK alone; ClosePortChatCommand by
 * contrast needs both a chat id and a port key.
 */
package com.cydavik.cc.bl.command.objects.impl.port;

import com.cydavik.cc.bl.command.objects.AbstractCommand;
import com.cydavik.cc.bl.objects.persistable.node.pk.NodePK;

/**
 * Closes the chat session of a node.
 */
public class CloseChatCommand extends AbstractCommand {

	private static final long serialVersionUID = -1752923788025996657L;

	private NodePK pk;

	public CloseChatCommand(NodePK pk) {
		this.pk = pk;
	}

	public NodePK getPk() {
		return pk;
	}
}
