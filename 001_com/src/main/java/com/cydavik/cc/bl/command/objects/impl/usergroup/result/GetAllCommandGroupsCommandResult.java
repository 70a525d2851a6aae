/*
 * Result holding every command group as one collection, fixed at construction.
 */
package com.cydavik.cc.bl.command.objects.impl.usergroup.result;

import com.cydavik.cc.bl.command.objects.AbstractCommandResult;

import java.util.Collection;

/**
 * Every command group.
 */
public class GetAllCommandGroupsCommandResult extends AbstractCommandResult {

	private static final long serialVersionUID = 1751469477088473972L;

	/**
	 * Raw Collection: element types are unchecked, so readers must cast each element.
	 */
	private Collection commandGroups;

	public GetAllCommandGroupsCommandResult(Collection commandGroups) {
		this.commandGroups = commandGroups;
	}

	public Collection getCommandGroups() {
		return commandGroups;
	}
}
