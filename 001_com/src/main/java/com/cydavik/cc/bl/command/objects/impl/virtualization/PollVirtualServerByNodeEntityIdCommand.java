package com.cydavik.cc.bl.command.objects.impl.virtualization;

import com.cydavik.cc.bl.command.objects.AbstractCommand;

/**
 * Polls the virtual server of a virtual node, synchronizing it or all servers.
 */
public class PollVirtualServerByNodeEntityIdCommand extends AbstractCommand {

	private static final long serialVersionUID = 2844489249936975799L;

	protected String nodeEntityId;
	/**
	 * When true, all servers are synchronized, not only the one that holds the node.
	 */
	protected boolean syncAll;

	public PollVirtualServerByNodeEntityIdCommand(String nodeEntityId, boolean syncAll) {
		super();
		this.nodeEntityId = nodeEntityId;
		this.syncAll = syncAll;
	}

	public String getNodeEntityId() {
		return nodeEntityId;
	}

	public boolean isSyncAll() {
		return syncAll;
	}
}
