/*
 * Carries a single node key from caller to handler; the key is fixed at construction and there is
 * no setter to change it.
 */
package com.cydavik.cc.bl.command.objects.impl.port;

import com.cydavik.cc.bl.command.objects.AbstractCommand;
import com.cydavik.cc.bl.objects.persistable.node.pk.NodePK;

/**
 * Opens a chat session on a node.
 */
public class OpenChatCommand extends AbstractCommand {

	private static final long serialVersionUID = 280402025123896459L;

	private NodePK pk;

	public OpenChatCommand(NodePK pk) {
		this.pk = pk;
	}

	public NodePK getPk() {
		return pk;
	}
}
