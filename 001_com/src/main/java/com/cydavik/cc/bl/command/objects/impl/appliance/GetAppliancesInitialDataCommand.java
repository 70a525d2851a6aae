package com.cydavik.cc.bl.command.objects.impl.appliance;

import com.cydavik.cc.bl.command.objects.AbstractCommand;

/**
 * Gets the data the appliance views start with.
 */
public class GetAppliancesInitialDataCommand extends AbstractCommand {

	/**
	 * Adds no fields, so the command type alone carries the request.
	 */
	private static final long serialVersionUID = 1436811217065189963L;
}
