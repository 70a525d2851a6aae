/*
 * Result holding every user group as one collection, fixed at construction.
 */
package com.cydavik.cc.bl.command.objects.impl.usergroup.result;

import com.cydavik.cc.bl.command.objects.AbstractCommandResult;

import java.util.Collection;

/**
 * Every user group.
 */
public class GetAllUserGroupsCommandResult extends AbstractCommandResult {

	private static final long serialVersionUID = 7834056283619939998L;

	/**
	 * Raw Collection: element types are unchecked, so readers must cast each element.
	 */
	private Collection groups;

	public GetAllUserGroupsCommandResult(Collection groups) {
		this.groups = groups;
	}

	public Collection getGroups() {
		return groups;
	}
}
