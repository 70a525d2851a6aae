/*
 * Holds just a group name string set by the constructor. Nothing here trims it, changes its case
 * or checks it for null.
 */
package com.cydavik.cc.bl.command.objects.impl.appliancegroup;

import com.cydavik.cc.bl.command.objects.AbstractCommand;

/**
 * Gets an appliance group by its name.
 */
public class GetApplianceGroupByNameCommand extends AbstractCommand {

	private static final long serialVersionUID = 14575474910421868L;

	protected String groupName;

	public GetApplianceGroupByNameCommand(String groupName) {
		super();
		this.groupName = groupName;
	}

	public String getGroupName() {
		return groupName;
	}
}
