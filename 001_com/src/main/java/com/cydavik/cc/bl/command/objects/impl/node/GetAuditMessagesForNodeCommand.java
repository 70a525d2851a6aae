/*
 * Carries a node key and an optional date window, filled by one of two constructors.
 */
package com.cydavik.cc.bl.command.objects.impl.node;

import com.cydavik.cc.bl.command.objects.AbstractCommand;
import com.cydavik.cc.bl.objects.persistable.node.pk.NodePK;

import java.util.Date;

/**
 * Gets the audit messages of a node; a null bound means no limit.
 */
public class GetAuditMessagesForNodeCommand extends AbstractCommand {

	private static final long serialVersionUID = -1246592181161619668L;

	private NodePK nodePK;
	private Date from;
	private Date to;

	/**
	 * Leaves from and to null, giving an open window at both ends.
	 */
	public GetAuditMessagesForNodeCommand(NodePK nodePK) {
		this.nodePK = nodePK;
	}

	/**
	 * No check that from precedes to; both Dates are kept by reference.
	 */
	public GetAuditMessagesForNodeCommand(NodePK nodePK, Date from, Date to) {
		this.nodePK = nodePK;
		this.from = from;
		this.to = to;
	}

	public NodePK getNodePK() {
		return nodePK;
	}

	public Date getFrom() {
		return from;
	}

	public Date getTo() {
		return to;
	}
}
