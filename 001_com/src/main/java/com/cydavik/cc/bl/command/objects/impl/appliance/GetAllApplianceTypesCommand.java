/*
 * Asks for appliance types with one flag that the caller must choose at construction, since there
 * is no default constructor or setter.
 */
package com.cydavik.cc.bl.command.objects.impl.appliance;

import com.cydavik.cc.bl.command.objects.AbstractCommand;

/**
 * Gets all appliance types.
 */
public class GetAllApplianceTypesCommand extends AbstractCommand {

	private static final long serialVersionUID = 1085641825465612921L;

	protected boolean hideMarkedAsUserInvisible;

	public GetAllApplianceTypesCommand(boolean hideMarkedAsUserInvisible) {
		super();
		this.hideMarkedAsUserInvisible = hideMarkedAsUserInvisible;
	}

	public boolean isHideMarkedAsUserInvisible() {
		return hideMarkedAsUserInvisible;
	}
}
