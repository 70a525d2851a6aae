package com.cydavik.cc.bl.command.objects.impl.appliance;

import com.cydavik.cc.bl.command.objects.AbstractCommand;

/**
 * Gets all the Appliances based on Type.
 */
public class GetAllAppliancesByTypeCommand extends AbstractCommand {

	/**
	 * Command that carries only an appliance type string for a lookup of all appliances of that
	 * type.
	 */
	private static final long serialVersionUID = 0L;

	public GetAllAppliancesByTypeCommand(String type) {
		this.type = type;
	}

	///Variables
	public String type;	
}
