package com.cydavik.cc.bl.command.objects.impl.appliance;

import com.cydavik.cc.bl.command.objects.AbstractCommand;

/**
 * Gets the keys of all appliance types, or only of those users may see.
 */
public class GetAllApplianceTypePKCommand extends AbstractCommand {

	private static final long serialVersionUID = 85689730759102832L;

	/**
	 * True leaves out the types marked as invisible to users; false asks for every type.
	 */
	protected boolean hideMarkedAsUserInvisible;

	public GetAllApplianceTypePKCommand(boolean hideMarkedAsUserInvisible) {
		super();
		this.hideMarkedAsUserInvisible = hideMarkedAsUserInvisible;
	}

	public boolean isHideMarkedAsUserInvisible() {
		return hideMarkedAsUserInvisible;
	}
}
