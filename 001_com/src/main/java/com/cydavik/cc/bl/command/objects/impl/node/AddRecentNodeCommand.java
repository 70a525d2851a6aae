/*
 * Records which node was opened and when; the key and the Date are stored as passed, and the Date
 * is a mutable object shared with the caller rather than copied.
 */
package com.cydavik.cc.bl.command.objects.impl.node;

import com.cydavik.cc.bl.command.objects.AbstractCommand;
import com.cydavik.cc.bl.objects.persistable.node.pk.NodePK;

import java.util.Date;

/**
 * Records a node as recently accessed by the logged user.
 */
public class AddRecentNodeCommand extends AbstractCommand {

	private static final long serialVersionUID = -1195938374556313446L;

	private NodePK nodePK;
	private Date lastAccessedTime;

	public AddRecentNodeCommand(NodePK nodePK, Date lastAccessedTime) {
		this.nodePK = nodePK;
		this.lastAccessedTime = lastAccessedTime;
	}

	public NodePK getNodePK() {
		return nodePK;
	}

	public Date getLastAccessedTime() {
		return lastAccessedTime;
	}
}
