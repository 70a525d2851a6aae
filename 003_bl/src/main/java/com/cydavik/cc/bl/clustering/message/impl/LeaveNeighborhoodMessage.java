package com.cydavik.cc.bl.clustering.message.impl;

import com.cydavik.cc.bl.clustering.message.hierarchy.AbstractClusteringMessage;

/**
 * Message asking the node to leave the neighborhood it is currently in.
 */
public class LeaveNeighborhoodMessage extends AbstractClusteringMessage {

	/**
	 * A fixed serialVersionUID of 0 means layout changes go undetected between nodes.
	 */
	private static final long serialVersionUID = 0;

	@Override
	public String toString() {

		return LeaveNeighborhoodMessage.class.getName();
	}
}
