package com.cydavik.cc.bl.command.objects.impl.appliance;

import com.cydavik.cc.bl.command.objects.AbstractCommand;

/**
 * 
 * This class contains command that starts appliances management.
 *
 */

public class StartAppliancesManagementCommand extends AbstractCommand {

	/**
	 * Carries no data; the class type alone selects the operation.
	 */
	private static final long serialVersionUID = 8800601924657384248L;
}
