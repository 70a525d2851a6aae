/*
 * Parameterless command asking for all node groups; it carries no filter, so no field needs
 * setting.
 */
package com.cydavik.cc.bl.command.objects.impl.nodegroup;

import com.cydavik.cc.bl.command.objects.AbstractCommand;

/**
 * Gets all node groups.
 */
public class GetAllNodeGroupsCommand extends AbstractCommand {

	private static final long serialVersionUID = -835186764672265463L;

	public GetAllNodeGroupsCommand() {
		super();
	}
}
