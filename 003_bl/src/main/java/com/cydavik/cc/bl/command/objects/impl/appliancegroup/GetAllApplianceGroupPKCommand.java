package com.cydavik.cc.bl.command.objects.impl.appliancegroup;

import com.cydavik.cc.bl.command.objects.AbstractCommand;

/**
 * This Command class requests the primary keys of all appliance groups.
 *
 */

public class GetAllApplianceGroupPKCommand extends AbstractCommand {

	/**
	 * Carries no data; the class type alone selects the operation.
	 */
	private static final long serialVersionUID = 615439823330779800L;

}
