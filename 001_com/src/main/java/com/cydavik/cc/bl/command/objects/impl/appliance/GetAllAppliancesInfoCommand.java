package com.cydavik.cc.bl.command.objects.impl.appliance;

import com.cydavik.cc.bl.command.objects.AbstractCommand;

/**
 * Gets the information about all appliances.
 */
public class GetAllAppliancesInfoCommand extends AbstractCommand {

	/**
	 * Carries no parameters; the information for every appliance is asked for.
	 */
	private static final long serialVersionUID = 704113941912085592L;
}
