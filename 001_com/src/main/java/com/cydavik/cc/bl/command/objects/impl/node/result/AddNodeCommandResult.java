/*
 * Pairs the new node's key with its interfaces, so a caller gets both from one result.
 */
package com.cydavik.cc.bl.command.objects.impl.node.result;

import com.cydavik.cc.bl.command.objects.AbstractCommandResult;
import com.cydavik.cc.bl.objects.persistable.node.pk.NodePK;

import java.util.List;

/**
 * The key of the added node and its added interfaces.
 */
public class AddNodeCommandResult extends AbstractCommandResult {

	private static final long serialVersionUID = 2015797328974823001L;

	private NodePK nodePK;
	/**
	 * Raw List; its order is whatever the producer supplied.
	 */
	private List interfaces;

	public AddNodeCommandResult(NodePK nodePK, List interfaces) {
		this.nodePK = nodePK;
		// Both references are stored as given, and nothing checks that the interfaces belong to
		// nodePK.
		this.interfaces = interfaces;
	}

	public NodePK getNodePK() {
		return nodePK;
	}

	public List getInterfaces() {
		return interfaces;
	}
}
