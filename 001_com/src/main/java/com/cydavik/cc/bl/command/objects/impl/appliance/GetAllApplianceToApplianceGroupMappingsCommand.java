package com.cydavik.cc.bl.command.objects.impl.appliance;

import com.cydavik.cc.bl.command.objects.AbstractCommand;

/**
 * Gets which appliance belongs to which appliance groups.
 */
public class GetAllApplianceToApplianceGroupMappingsCommand extends AbstractCommand {

	/**
	 * No parameters; the mappings for all appliances are asked for.
	 */
	private static final long serialVersionUID = 4214714115310260702L;
}
