/*
 * Result holding the command groups of one user as a collection, fixed at construction.
 */
package com.cydavik.cc.bl.command.objects.impl.usergroup.result;

import com.cydavik.cc.bl.command.objects.AbstractCommandResult;

import java.util.Collection;

/**
 * Command groups of the user.
 */
public class GetCommandGroupsByUserCommandResult extends AbstractCommandResult {

	private static final long serialVersionUID = -1095148315972092307L;

	/**
	 * Raw Collection: element types are unchecked, so readers must cast each element.
	 */
	private Collection commandGroups;

	public GetCommandGroupsByUserCommandResult(Collection commandGroups) {
		this.commandGroups = commandGroups;
	}

	public Collection getCommandGroups() {
		return commandGroups;
	}
}
