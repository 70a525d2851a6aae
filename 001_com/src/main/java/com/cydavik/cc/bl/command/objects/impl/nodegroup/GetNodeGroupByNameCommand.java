/*
 * Command that looks a node group up by name instead of by key; the name is stored as passed, with
 * no trimming or null check.
 */
package com.cydavik.cc.bl.command.objects.impl.nodegroup;

import com.cydavik.cc.bl.command.objects.AbstractCommand;

/**
 * Gets a node group by name.
 */
public class GetNodeGroupByNameCommand extends AbstractCommand {

	private static final long serialVersionUID = -61033701502192784L;

	private String groupName;

	public GetNodeGroupByNameCommand(String groupName) {
		this.groupName = groupName;
	}

	public String getGroupName() {
		return groupName;
	}
}
