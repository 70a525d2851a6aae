package com.cydavik.cc.bl.command.objects.impl.appliance;

import com.cydavik.cc.bl.command.objects.AbstractCommand;

/**
 * Gets the appliance types that discovery can find.
 */
public class GetAutoDiscoveryAppliancesTypesCommand extends AbstractCommand {

	/**
	 * Has no parameters of its own, so every instance asks the same thing.
	 */
	private static final long serialVersionUID = 4320086155432708409L;
}
