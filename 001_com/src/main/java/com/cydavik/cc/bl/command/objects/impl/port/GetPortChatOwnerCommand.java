package com.cydavik.cc.bl.command.objects.impl.port;

import com.cydavik.cc.bl.command.objects.AbstractCommand;
import com.cydavik.cc.bl.objects.persistable.node.pk.NodePK;

/**
 * Gets the owner of the chat session of a node.
 */
public class GetPortChatOwnerCommand extends AbstractCommand {

	private static final long serialVersionUID = -494288829556160169L;

	/**
	 * Keyed by node rather than by port, like CloseChatCommand, even though it sits among the port
	 * commands.
	 */
	private NodePK pk;

	public GetPortChatOwnerCommand(NodePK pk) {
		this.pk = pk;
	}

	public NodePK getPk() {
		return pk;
	}
}
