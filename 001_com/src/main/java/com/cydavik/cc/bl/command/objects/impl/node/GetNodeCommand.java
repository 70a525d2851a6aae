/*
 * Carries a node key and a boolean flag together. Both are set once by the constructor and read
 * back unchanged.
 */
package com.cydavik.cc.bl.command.objects.impl.node;

import com.cydavik.cc.bl.command.objects.AbstractCommand;
import com.cydavik.cc.bl.objects.persistable.node.pk.NodePK;

/**
 * Gets a node.
 */
public class GetNodeCommand extends AbstractCommand {

	private static final long serialVersionUID = 2083687265594539114L;

	private NodePK primaryKey;
	/**
	 * The command does not act on this flag itself; it only passes the caller's choice on to
	 * whatever executes it.
	 */
	private boolean checkSecurity;

	public GetNodeCommand(NodePK primaryKey, boolean checkSecurity) {
		this.primaryKey = primaryKey;
		this.checkSecurity = checkSecurity;
	}

	public NodePK getPrimaryKey() {
		return primaryKey;
	}

	public boolean isCheckSecurity() {
		return checkSecurity;
	}
}
