package com.cydavik.cc.bl.command.objects.impl.appliancegroup;

import com.cydavik.cc.bl.command.objects.AbstractCommand;

/**
 * Gets which appliances belong to which appliance groups.
 */
public class GetApplianceToApplianceGroupRelationsCommand extends AbstractCommand {

	/**
	 * Carries no parameters; the command type alone names the request.
	 */
	private static final long serialVersionUID = 1544379139000555332L;
}
