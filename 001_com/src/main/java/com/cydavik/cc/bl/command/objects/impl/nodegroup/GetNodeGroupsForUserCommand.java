/*
 * Command asking for the logged user's node groups, with one flag choosing whether the all-nodes
 * group is part of the answer.
 */
package com.cydavik.cc.bl.command.objects.impl.nodegroup;

import com.cydavik.cc.bl.command.objects.AbstractCommand;

/**
 * Gets the node groups of the logged user.
 */
public class GetNodeGroupsForUserCommand extends AbstractCommand {

	private static final long serialVersionUID = -1084668892386513036L;

	/**
	 * Fixed at construction with no setter; true asks for the all-nodes group to be included.
	 */
	private boolean includeAllNodesGroup;

	public GetNodeGroupsForUserCommand(boolean includeAllNodesGroup) {
		this.includeAllNodesGroup = includeAllNodesGroup;
	}

	public boolean isIncludeAllNodesGroup() {
		return includeAllNodesGroup;
	}
}
