package com.cydavik.cc.bl.command.objects.impl.appliancegroup;

import com.cydavik.cc.bl.command.objects.AbstractCommand;

/**
 * Gets the appliance groups of the logged user, with the All Devices group if asked for.
 */
public class GetApplianceGroupsForUserCommand extends AbstractCommand {

	private static final long serialVersionUID = 1204006919855048434L;

	protected boolean includeAllDevicesGroup;

	/**
	 * Leaves includeAllDevicesGroup false, so the All Devices group is left out unless the other
	 * constructor asks for it.
	 */
	public GetApplianceGroupsForUserCommand() {
		super();
	}

	public GetApplianceGroupsForUserCommand(boolean includeAllDevicesGroup) {
		super();
		this.includeAllDevicesGroup = includeAllDevicesGroup;
	}

	public boolean isIncludeAllDevicesGroup() {
		return includeAllDevicesGroup;
	}
}
